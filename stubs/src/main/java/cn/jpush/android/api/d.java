package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for the JPush push service interface (obfuscated as cn.jpush.android.api.d). No push
 * server is reached: the set-up calls are written to the log. A push reaches the app as the real
 * service delivers it, a broadcast with one of the actions below, which the app's JpushReceiver
 * routes; the message text goes in extra {@link #r}, the notification's extras JSON in {@link #u}.
 */
public class d {
    private static final String TAG = "JPush";

    /** Registration id received. */
    public static final String a = "cn.jpush.android.intent.REGISTRATION";
    /** Custom message received. */
    public static final String e = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Notification received. */
    public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Notification opened by the user. */
    public static final String g = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra holding a custom message's text. */
    public static final String r = "cn.jpush.android.MESSAGE";
    /** Extra holding a notification's extras as JSON. */
    public static final String u = "cn.jpush.android.EXTRA";

    /** init */
    public static void a(Context context) {
        Log.d(TAG, "init");
    }

    /** setDebugMode */
    public static void a(boolean debug) {
        Log.d(TAG, "debug mode " + debug);
    }

    /** setLatestNotificationNumber */
    public static void a(Context context, int number) {
        Log.d(TAG, "latest notification number " + number);
    }

    /** setTags; the callback may be null */
    public static void a(Context context, Set<String> tags, Object callback) {
        Log.d(TAG, "tags " + tags);
    }

    /** setDefaultPushNotificationBuilder */
    public static void a(a_2 builder) {
        Log.d(TAG, "notification icon " + builder.c);
    }

    /** onResume */
    public static void b(Context context) {
        Log.d(TAG, "resume");
    }

    /** onPause */
    public static void c(Context context) {
        Log.d(TAG, "pause");
    }
}
