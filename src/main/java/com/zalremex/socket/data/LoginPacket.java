/*
 * Request body that is only written to: the setters fill fields that Gson turns into the JSON of
 * the login frame, so each field name is the key the server reads. Numeric fields that were never
 * set go out as zero, and null strings are left out.
 */
package com.zalremex.socket.data;

/**
 * Body of the login request (263).
 */
public class LoginPacket {

    private byte platform;
    private String name;
    private String appKey;
    private String appSecret;
    private String accessKey;
    private byte loginType;
    private int appId;
    private String password;

    public void setPlatform(byte platform) {
        this.platform = platform;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setLoginType(byte loginType) {
        this.loginType = loginType;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
