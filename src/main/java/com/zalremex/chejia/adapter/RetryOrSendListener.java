/*
 * Handles a click on a chat message's action. A message marked failed is sent again through
 * IMChatActivity.sendMessage; any other message has its file sent by sendFile with the row's
 * holder. The chat list is refreshed in both cases.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.ChatMessageBean;

class RetryOrSendListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final ChatMessageBean message;
    final ChatAdapter.ChatViewHolder holder;

    RetryOrSendListener(ChatAdapter adapter, ChatMessageBean msg, ChatAdapter.ChatViewHolder holder) {
        this.adapter = adapter;
        this.message = msg;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (message.isFaild()) {
            IMChatActivity.sendMessage(message);

        } else {
            message.sendFile(holder);
        }
        adapter.notifyDataSetChanged();
    }
}
