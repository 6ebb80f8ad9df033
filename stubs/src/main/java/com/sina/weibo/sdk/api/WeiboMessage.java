package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message: its media object.
 */
public class WeiboMessage {
    public WebpageObject mediaObject;
}
