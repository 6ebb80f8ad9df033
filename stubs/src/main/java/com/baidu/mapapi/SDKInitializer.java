package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. The stand-in map needs no set-up.
 */
public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
