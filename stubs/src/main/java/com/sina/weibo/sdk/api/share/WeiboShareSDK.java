package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Weibo SDK's share API factory, a share service: no Weibo app is reached. The
 * API accepts a request whose web page has an action URL (sendRequest returns true) and logs it;
 * the app registers no handler for Weibo's answer, so none is sent.
 */
public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(SendMessageToWeiboRequest request) {
                boolean accepted = request.message != null && request.message.mediaObject != null
                        && !TextUtils.isEmpty(request.message.mediaObject.actionUrl);
                Log.d("WeiboShare", "request " + request.transaction + (accepted ? " accepted" : " refused"));
                return accepted;
            }
        };
    }
}
