/*
 * A missing or non-numeric expires_in sets the expiry to 0, and isSessionValid then reports the
 * session invalid whatever the token holds.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token: uid, token and the absolute expiry time in
 * milliseconds. parseAccessToken reads the sign-in's "uid", "access_token" and "expires_in"
 * (seconds from now).
 */
public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUid(values.getString("uid", ""));
        accessToken.setToken(values.getString("access_token", ""));
        try {
            accessToken.setExpiresTime(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000);
        } catch (NumberFormatException e) {
            accessToken.setExpiresTime(0L);
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
