package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's basic notification builder. It only holds the status bar icon.
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
    }
}
