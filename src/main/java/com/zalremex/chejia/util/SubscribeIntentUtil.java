package com.zalremex.chejia.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * A push about a new car for a subscription carries, in its extras JSON (the same extra whose
 * "type" 5 marks a web notice), the subscription's id as "sub_id". On receipt JpushReceiver
 * sends "com.zalremex.chejia.sub.ACTION_NEW", which filter() matches.
 */
public class SubscribeIntentUtil {

    public static IntentFilter filter() {
        return new IntentFilter("com.zalremex.chejia.sub.ACTION_NEW");
    }

    public static boolean isSubscribeIntent(Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        if (TextUtils.isEmpty(extras)) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(new JSONObject(extras).optString("sub_id"));
        } catch (JSONException e) {
            return false;
        }
    }
}
