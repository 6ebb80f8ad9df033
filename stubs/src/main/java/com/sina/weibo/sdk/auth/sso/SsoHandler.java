package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's single sign-on handler, a sign-in service: no Weibo app or server
 * is reached. authorize signs in at once and hands the listener, on the main thread, a new token
 * valid for a day. authorizeCallBack has nothing left to do.
 */
public class SsoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity, com.sina.weibo.sdk.auth.WeiboAuth authInfo) {
    }

    public void authorize(final com.sina.weibo.sdk.auth.WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(System.currentTimeMillis()));
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("expires_in", "86400");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
