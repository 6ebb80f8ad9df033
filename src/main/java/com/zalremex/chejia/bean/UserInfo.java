package com.zalremex.chejia.bean;

/**
 * The signed-in user, as the server sends it and as it is kept in preferences.
 */
public class UserInfo {
  public String id;
  public String token;
  public String pn;
  public String name;
  public String img;
  public String sign;
  /** The encoded password; kept on the device only. */
  public String pwd;
  /** 1 when the user has a red envelope waiting. */
  public int red_envelope;

  public String getId() {
    return id;
  }

  public String getPn() {
    return pn;
  }

  public String getSign() {
    return sign;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  public boolean hadRedEnvelopes() {
    return red_envelope == 1;
  }
}
