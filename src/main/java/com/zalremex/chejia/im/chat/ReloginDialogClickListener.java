/*
 * Handles the "登录" button of the login-failed dialog. It first finishes every tracked activity
 * except MainTabActivity, matched by class name, then starts LoginActivity, so the main screen
 * stays beneath the login screen.
 */
package com.zalremex.chejia.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalremex.chejia.activity.LoginActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.util.ActivityStack;

class ReloginDialogClickListener implements DialogInterface.OnClickListener {
    final ChatManager chatManager;
    final Context context;

    ReloginDialogClickListener(ChatManager chatManager, Context context) {
        this.chatManager = chatManager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityStack.getInstance().finishAllExcept(MainTabActivity.class.getName());
        Intent intent = new Intent(context, LoginActivity.class);
        // Needed because the context may not be an activity, and starting an activity from one
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
