package com.sina.weibo.sdk.net;

/**
 * Stand-in for the Weibo SDK's request listener (obfuscated as net.d): a(String) = onComplete
 * with the response text, a(WeiboException) = failure.
 */
public interface d {
    void a(String response);

    void a(com.sina.weibo.sdk.b.c exception);
}
