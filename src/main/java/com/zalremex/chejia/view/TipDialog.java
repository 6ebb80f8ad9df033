package com.zalremex.chejia.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * An information dialog with one button that closes it.
 */
public class TipDialog {

    public static void show(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("确定", null).show();
    }
}
