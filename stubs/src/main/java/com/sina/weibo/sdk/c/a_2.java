package com.sina.weibo.sdk.c;

import android.util.Log;

/**
 * Stand-in for the Weibo SDK's log helper (obfuscated as c.a_2); c = error level.
 */
public class a_2 {
    public static void c(String tag, String message) {
        Log.e(tag, message);
    }
}
