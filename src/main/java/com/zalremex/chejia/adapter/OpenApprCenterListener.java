/*
 * Handles a click in a chat view by opening the appraiser centre for the chat's friend, taken from
 * the holder's adapter. It passes the friend under "_EXTRA" and its id under "_FRIEND_ID", so the
 * friend must not be null when the view is clicked.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ApprCenterActivity;

class OpenApprCenterListener implements View.OnClickListener {
    final ChatAdapter.ChatViewHolder holder;
    final ChatAdapter adapter;

    OpenApprCenterListener(ChatAdapter.ChatViewHolder holder, ChatAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.adapter.context, ApprCenterActivity.class);
        intent.putExtra("_EXTRA", holder.adapter.friend);
        intent.putExtra("_FRIEND_ID", holder.adapter.friend.getId());
        holder.adapter.context.startActivity(intent);
    }
}
