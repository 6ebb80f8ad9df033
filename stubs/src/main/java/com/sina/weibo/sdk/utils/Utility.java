package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's utility; generateGUID makes a unique id.
 */
public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
