/*
 * Handles the "登录" button of the kicked-out dialog by starting LoginActivity. The new-task flag
 * lets the start work from a non-activity context, which is the kind onKickedOut may receive.
 */
package com.zalremex.chejia.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalremex.chejia.activity.LoginActivity;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final ChatManager chatManager;
    final Context context;

    LoginDialogClickListener(ChatManager chatManager, Context context) {
        this.chatManager = chatManager;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
