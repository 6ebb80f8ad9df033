package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's "send a message" request and its response.
 */
public class SendMessageToWX {

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
