package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the Weibo SDK's log helper; e logs at error level.
 */
public class LogUtil {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
