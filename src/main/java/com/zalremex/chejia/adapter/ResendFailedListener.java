/*
 * Resends a chat message on click by putting its state back to 1 and passing it to
 * IMChatActivity.sendMessage. It then refreshes the chat adapter so the new state is drawn.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatMessageBean;

class ResendFailedListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final ChatMessageBean message;

    ResendFailedListener(ChatAdapter adapter, ChatMessageBean msg) {
        this.adapter = adapter;
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        message.state = 1;
        IMChatActivity.sendMessage(message);
        adapter.notifyDataSetChanged();

    }
}
