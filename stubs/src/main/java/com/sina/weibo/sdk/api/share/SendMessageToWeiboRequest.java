package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share request: a transaction id and the message.
 */
public class SendMessageToWeiboRequest {
    public String transaction;
    public com.sina.weibo.sdk.api.WeiboMessage message;
}
