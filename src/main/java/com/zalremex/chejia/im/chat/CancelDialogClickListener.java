/*
 * Handles the "取消" button of the login-failed dialog. It turns off showLoginDialog so
 * showLoginFailedDialog stays silent from then on, and asks ActivityStack to finish all its
 * activities.
 */
package com.zalremex.chejia.im.chat;

import android.content.DialogInterface;

import com.zalremex.chejia.util.ActivityStack;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final ChatManager chatManager;

    CancelDialogClickListener(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        chatManager.showLoginDialog = false;
        ActivityStack.getInstance().finishAll();
    }
}
