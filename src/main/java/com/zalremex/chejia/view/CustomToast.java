/*
 * Wraps Toast.makeText with the short duration, using the activity as context.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.widget.Toast;

/**
 * A short toast message.
 */
public class CustomToast {

    public static void show(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
