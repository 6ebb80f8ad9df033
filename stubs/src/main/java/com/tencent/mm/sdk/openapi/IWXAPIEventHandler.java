package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's callback, implemented by the app's WXEntryActivity.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
