package com.sina.weibo.sdk.b;

/**
 * Stand-in for the Weibo SDK's exception (obfuscated as b.c).
 */
public class c extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public c(String message) {
        super(message);
    }
}
