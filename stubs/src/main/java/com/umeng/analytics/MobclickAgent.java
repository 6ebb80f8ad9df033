package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent, a service that is not reached here. Nothing is sent
 * anywhere: each call is written to the log.
 */
public class MobclickAgent {
    private static final String TAG = "Analytics";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + name(context));
    }

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "online config " + name(context));
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId + " " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
