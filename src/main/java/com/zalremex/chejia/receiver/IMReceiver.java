/*
 * Keeps the chat service going with a self-renewing alarm. Each broadcast received starts
 * MessageService if the user is logged in. The keep-alive action also schedules the next
 * keep-alive broadcast fifteen minutes later, so each alarm arms the next one.
 */
package com.zalremex.chejia.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.im.service.MessageService;

public class IMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MessageService.startIfLoggedIn(context);
        if ("com.zalremex.chejia.ACTION_SERVICE_KEEPLIVE".equals(intent.getAction())) {
            scheduleKeepLive(context);
        }
    }

    public static void scheduleKeepLive(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent lvIntent = new Intent();
        lvIntent.setAction("com.zalremex.chejia.ACTION_SERVICE_KEEPLIVE");
        // The PendingIntent is one-shot. RTC does not wake the device, so a sleeping phone gets
        // the broadcast when it next wakes.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, lvIntent, PendingIntent.FLAG_ONE_SHOT);
        long then = System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
        am.set(AlarmManager.RTC, then, pi);
    }
}
