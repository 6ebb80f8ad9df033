package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ SDK, a share service: no QQ app or server is reached. A Qzone share
 * is accepted when it names a targetUrl, and the listener hears onComplete with {"ret":0};
 * without one it hears onError. The answer comes on the main thread, as the SDK's does.
 */
public class Tencent {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQzone(Activity activity, Bundle params, final IUiListener listener) {
        final boolean accepted = !TextUtils.isEmpty(params.getString("targetUrl"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (accepted) {
                    listener.onComplete(okResponse());
                } else {
                    listener.onError(new UiError(-6, "targetUrl is missing", null));
                }
            }
        });
    }

    private static JSONObject okResponse() {
        try {
            return new JSONObject().put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
