package com.sina.weibo.sdk.c;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's utility (obfuscated as c.g); a() makes a unique id.
 */
public class g {
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
