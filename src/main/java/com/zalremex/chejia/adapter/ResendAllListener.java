/*
 * Resends a chat message on click. It sets the message state to 1, hands the message to
 * IMChatActivity.sendMessage and refreshes the chat list so the row redraws with that state.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatMessageBean;

class ResendAllListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final ChatMessageBean message;

    ResendAllListener(ChatAdapter adapter, ChatMessageBean msg) {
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
