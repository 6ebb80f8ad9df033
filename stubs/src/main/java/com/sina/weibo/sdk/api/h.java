package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message (obfuscated as api.h); a = its media object.
 */
public class h {
    public WebpageObject a;
}
