package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK's share API (obfuscated as api.a.d); a(request) = sendRequest.
 */
public interface d {
    boolean a(e request);
}
