package com.sina.weibo.sdk.net;

/**
 * Stand-in for the Weibo SDK's request listener: onComplete with the response text, or
 * onWeiboException on failure.
 */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception);
}
