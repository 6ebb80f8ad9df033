package com.c.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics agent (obfuscated as com.c.a.f). Nothing is sent anywhere:
 * each call is written to the log. b = onResume, a = onPause, c = updateOnlineConfig,
 * a(Context, String) = onEvent.
 */
public class f {
    private static final String TAG = "Analytics";

    public static void b(Context context) {
        Log.d(TAG, "resume " + name(context));
    }

    public static void a(Context context) {
        Log.d(TAG, "pause " + name(context));
    }

    public static void c(Context context) {
        Log.d(TAG, "online config " + name(context));
    }

    public static void a(Context context, String eventId) {
        Log.d(TAG, "event " + eventId + " " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
