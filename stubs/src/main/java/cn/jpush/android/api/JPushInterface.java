package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for the JPush push service interface. No push server is reached: the set-up calls are
 * written to the log. A push reaches the app as the real service delivers it, a broadcast with one
 * of the actions below, which the app's JpushReceiver routes; the message text goes in extra
 * {@link #EXTRA_MESSAGE}, the notification's extras JSON in {@link #EXTRA_EXTRA}.
 */
public class JPushInterface {
    private static final String TAG = "JPush";

    /** Registration id received. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** Custom message received. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Notification received. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Notification opened by the user. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra holding a custom message's text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** Extra holding a notification's extras as JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "debug mode " + debug);
    }

    public static void setLatestNotificationNumber(Context context, int number) {
        Log.d(TAG, "latest notification number " + number);
    }

    /** The callback may be null. */
    public static void setTags(Context context, Set<String> tags, Object callback) {
        Log.d(TAG, "tags " + tags);
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        Log.d(TAG, "notification icon " + builder.statusBarDrawable);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause");
    }
}
