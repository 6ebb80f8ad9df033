package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Date;

/**
 * Stand-in for the Weibo SDK's request runner, a share service: no Weibo server is reached. A
 * request whose "status" parameter holds text is accepted and answered with the new post,
 * {"created_at":...,"text":...}; one without text fails with a WeiboException. The answer comes
 * on the main thread, as the SDK's does.
 */
public class AsyncWeiboRunner {
    public static void requestAsync(String url, WeiboParameters params, String httpMethod,
            final RequestListener listener) {
        final Object status = params.values.get("status");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status instanceof String && ((String) status).length() > 0) {
                    listener.onComplete("{\"created_at\":" + JSONObject.quote(String.valueOf(new Date()))
                            + ",\"text\":" + JSONObject.quote((String) status) + "}");
                } else {
                    listener.onWeiboException(new com.sina.weibo.sdk.exception.WeiboException("status is empty"));
                }
            }
        });
    }
}
