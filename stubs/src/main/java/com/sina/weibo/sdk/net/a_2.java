package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Date;

/**
 * Stand-in for the Weibo SDK's request runner (obfuscated as net.a_2), a share service: no Weibo
 * server is reached. A request whose "status" parameter holds text is accepted and answered with
 * the new post, {"created_at":...,"text":...}; one without text fails with a WeiboException. The
 * answer comes on the main thread, as the SDK's does.
 */
public class a_2 {
    public static void a(String url, e params, String httpMethod, final d listener) {
        final Object status = params.values.get("status");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status instanceof String && ((String) status).length() > 0) {
                    listener.a("{\"created_at\":" + JSONObject.quote(String.valueOf(new Date()))
                            + ",\"text\":" + JSONObject.quote((String) status) + "}");
                } else {
                    listener.a(new com.sina.weibo.sdk.b.c("status is empty"));
                }
            }
        });
    }
}
