package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's single sign-on handler (obfuscated as a.a.a_2), a sign-in service:
 * no Weibo app or server is reached. a(listener) (authorize) signs in at once and hands the
 * listener, on the main thread, a new token valid for a day. a(int, int, Intent)
 * (authorizeCallBack) has nothing left to do.
 */
public class a_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public a_2(Activity activity, com.sina.weibo.sdk.a.b_2 authInfo) {
    }

    public void a(final com.sina.weibo.sdk.a.c listener) {
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(System.currentTimeMillis()));
        values.putString("access_token", UUID.randomUUID().toString());
        values.putString("expires_in", "86400");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(values);
            }
        });
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }
}
