/*
 * Handles a click by handing its message back to the chat adapter's handleMessageClick, so the
 * adapter decides what the click does.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.ChatMessageBean;

class MessageClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final ChatMessageBean message;

    MessageClickListener(ChatAdapter adapter, ChatMessageBean msg) {
        this.adapter = adapter;
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.handleMessageClick(message);
    }
}
