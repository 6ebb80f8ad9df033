package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Weibo SDK's share API factory, a share service: no Weibo app is reached. The
 * API accepts a request whose web page has an action URL (sendRequest returns true) and logs it;
 * the app registers no handler for Weibo's answer, so none is sent.
 */
public class WeiboShareSDK {
    public static d createWeiboAPI(Context context, String appKey) {
        return new d() {
            @Override
            public boolean a(e request) {
                boolean accepted = request.b != null && request.b.a != null && !TextUtils.isEmpty(request.b.a.a);
                Log.d("WeiboShare", "request " + request.a + (accepted ? " accepted" : " refused"));
                return accepted;
            }
        };
    }
}
