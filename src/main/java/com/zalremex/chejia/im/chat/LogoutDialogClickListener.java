/*
 * Handles the "退出" button of the kicked-out dialog: asks ActivityStack to finish all activities.
 * Unlike the cancel listener, it leaves showLoginDialog unchanged.
 */
package com.zalremex.chejia.im.chat;

import android.content.DialogInterface;

import com.zalremex.chejia.util.ActivityStack;

class LogoutDialogClickListener implements DialogInterface.OnClickListener {
    final ChatManager chatManager;

    LogoutDialogClickListener(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityStack.getInstance().finishAll();
    }
}
