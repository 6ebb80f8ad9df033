/*
 * Posts and removes the app's single chat notification. Every notification uses id 10, so each new
 * one replaces the last and cancel removes whichever is showing. Tapping it sends a broadcast
 * carrying _TYPE 291 instead of opening an activity directly.
 */
package com.zalremex.chejia.im.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.zalremex.chejia.R;
import com.zalremex.chejia.util.AppPreferences;

/**
 * Shows the chat notification when push is enabled.
 */
public class ChatNotifier {


    public static void showNotification(final String title, String ticker,
                                        String text, Context context) {

        // The preference is read on every call, so turning push off takes effect on the next
        // message.
        boolean pushOn = AppPreferences.currentInstance().isPushEnabled();
        if (!pushOn) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);

        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.action_chat);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
        builder.setTicker(ticker);//进入通知栏之前的一句话
        builder.setContentTitle(title);//下拉通知栏中的标题
        builder.setContentText(text);//消息内容

        Intent intent = new Intent();
        intent.setAction("com.zalremex.chejia.notification_online_chechong");
        intent.putExtra("_TYPE", 291);
        // Request code 0 and flags 0 mean a matching PendingIntent from an earlier call is reused.
        // Its extras are the same on each call.
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, intent, 0));

        Notification notification = builder.build();
        // Assigning defaults keeps only the default sound. Auto-cancel removes the notification
        // once tapped.
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(10, notification);
    }

    public static void cancel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(10);
    }
}
