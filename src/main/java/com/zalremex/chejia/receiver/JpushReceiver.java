/*
 * Dispatches JPush broadcasts by action. Custom messages become local chat notifications only
 * while the app is not running. Received subscription notifications raise an in-app signal. Opened
 * notifications send the user to the subscription list, a web page for type-5 pushes, or the
 * splash screen. The two private helpers read the JSON in the JPush extras string and treat
 * missing or malformed data as "not custom" and "no URL".
 */
package com.zalremex.chejia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zalremex.chejia.activity.SplashActivity;
import com.zalremex.chejia.activity.SubscribeListActivity;
import com.zalremex.chejia.activity.WebActivity;
import com.zalremex.chejia.im.chat.ChatNotifier;
import com.zalremex.chejia.receiver.bean.ClassHolder;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.SubscribeIntentUtil;
import com.zalremex.socket.model.ChatMessageData;
import com.zalremex.socket.packet.Packet;
import com.google.gson.Gson;

import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        AppPreferences appPreferences = AppPreferences.getInstance(context.getApplicationContext());
        Log.d("JpushReceiver", "onReceive - " + intent.getAction());
        // Registration-ID broadcasts are accepted and ignored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            LogUtil.info("收到了自定义消息。消息内容是：" + message);
            // When the app is running this branch does nothing, so only a stopped app turns a
            // custom message into a notification.
            if (!appPreferences.isRunning()) {
                try {
                    Packet packet = new Packet();
                    // The message is JSON with id, subject, sessionKey and a payload string; the
                    // opt calls give 0 or "" for missing keys instead of throwing.
                    JSONObject obj = new JSONObject(message);
                    packet.setId(obj.optLong("id"));
                    packet.setSubject(obj.optInt("subject"));
                    packet.setSessionKey(obj.optLong("sessionKey"));
                    String payload = obj.optString("payload");
                    Gson gson = new Gson();
                    // The payload is itself a JSON string. An empty one makes Gson return null, so
                    // getContent throws, the catch logs it and no notification is shown.
                    ChatMessageData msg = gson.fromJson(payload, new ChatMessageTypeToken(this).getType());
                    packet.setPayload(msg);
                    // The message content is passed as both the second and the third notification
                    // argument.
                    ChatNotifier.showNotification("收到一条好友消息", msg.getContent(), msg.getContent(), context);
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtil.info("收到了通知");
            // The ordered broadcast lets in-app listeners react at once, while setHasSubNew(true)
            // keeps the new-item state in AppPreferences.
            if (SubscribeIntentUtil.isSubscribeIntent(intent)) {
                context.sendOrderedBroadcast(new Intent("com.zalremex.chejia.sub.ACTION_NEW"), null);
                appPreferences.setHasSubNew(true);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtil.info("用户点击打开了通知");
            if (SubscribeIntentUtil.isSubscribeIntent(intent)) {
                // If the list is already on top, nothing is started, so no duplicate screen
                // appears.
                if (appPreferences.isRunning()) {
                    if (!ActivityStack.getInstance().isTopActivity(SubscribeListActivity.class)) {
                        Intent i = new Intent(context, SubscribeListActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                } else {
                    // With the app not running, SplashActivity starts first and gets the
                    // SubscribeListActivity class in a ClassHolder under "TYPE".
                    Intent i = new Intent(context, SplashActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("TYPE", new ClassHolder(SubscribeListActivity.class));
                    context.startActivity(i);
                }
            } else if (isCustomPush(intent)) {
                String url = extractUrl(intent);
                // A custom push with no url is ignored rather than opening any screen.
                if (!TextUtils.isEmpty(url)) {
                    Intent i = new Intent();
                    i.putExtra("TITLE", "通知详情");
                    i.putExtra("URL", url);
                    i.setClass(context, WebActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else {
                // Any other opened notification just opens the splash screen through CommonUtils.
                CommonUtils.openSplash(context);
            }
        } else {
            Log.d("JpushReceiver", "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Returns true only when the extras JSON has "type" equal to 5. Missing extras, invalid JSON
     * or a missing type (optInt gives 0) all give false.
     */
    private boolean isCustomPush(Intent intent) {
        if(intent != null){
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            if(!TextUtils.isEmpty(extras)){
                try {
                    JSONObject object = new JSONObject(extras);
                    int type = object.optInt("type");
                    if(type == 5){
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Returns the "url" field of the extras JSON, or "" when that key is absent, or null when the
     * extras are missing or cannot be parsed.
     */
    private String extractUrl(Intent intent) {
        if(intent != null){
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            if(!TextUtils.isEmpty(extras)){
                try {
                    JSONObject object = new JSONObject(extras);
                    return object.optString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
