package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK's share request (obfuscated as api.a.e): a = transaction,
 * b = message.
 */
public class e {
    public String a;
    public com.sina.weibo.sdk.api.h b;
}
