/*
 * Brings the app forward when a notification-start broadcast arrives, and passes its integer
 * "_TYPE" extra along. If AppPreferences says the app is not running, the target is
 * SplashActivity. Otherwise the target is MainTabActivity, and the incoming intent is reused only
 * when the top-activity comparison matches. The chosen intent is made to look like a launcher
 * start before it is fired.
 */
package com.zalremex.chejia.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.activity.SplashActivity;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppPreferences;

public class ChoiceNotifyStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "_TYPE" extra becomes 0, and that value is copied onto whichever intent is
        // started.
        int type = intent.getIntExtra("_TYPE", 0);
        Intent startIntent;
        ComponentName topActivity = null;
        // Any failure here, such as an empty task list making get(0) throw, leaves topActivity
        // null; a running app then gets a fresh MainTabActivity intent.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            topActivity = am.getRunningTasks(1).get(0).topActivity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppPreferences.currentInstance().isRunning()) {
            if (ActivityStack.getInstance().isTopActivity(MainTabActivity.class)) {
                if (MainTabActivity.class.getName().equals(topActivity)) {
                    startIntent = intent;
                } else {
                    startIntent = new Intent(context, MainTabActivity.class);
                }
            } else {
                startIntent = new Intent(context, MainTabActivity.class);
            }
        } else {
            startIntent = new Intent(context, SplashActivity.class);
        }
        // NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP with
        // MAIN/LAUNCHER lets an instance already on top receive the intent instead of stacking a
        // copy.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startIntent.setAction(Intent.ACTION_MAIN);
        startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        startIntent.putExtra("_TYPE", type);
        context.startActivity(startIntent);
    }
}
