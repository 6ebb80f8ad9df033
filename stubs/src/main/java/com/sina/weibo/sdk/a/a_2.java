package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo SDK's access token (obfuscated as a.a_2): uid, token and the absolute
 * expiry time in milliseconds. a(Bundle) reads the sign-in's "uid", "access_token" and
 * "expires_in" (seconds from now).
 */
public class a_2 {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static a_2 a(Bundle values) {
        a_2 accessToken = new a_2();
        accessToken.a(values.getString("uid", ""));
        accessToken.b(values.getString("access_token", ""));
        try {
            accessToken.a(System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000);
        } catch (NumberFormatException e) {
            accessToken.a(0L);
        }
        return accessToken;
    }

    /** isSessionValid */
    public boolean a() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String b() {
        return uid;
    }

    public String c() {
        return token;
    }

    public long d() {
        return expiresTime;
    }

    public void a(String uid) {
        this.uid = uid;
    }

    public void b(String token) {
        this.token = token;
    }

    public void a(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
