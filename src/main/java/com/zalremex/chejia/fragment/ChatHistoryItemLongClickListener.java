/*
 * Shows a cancelable dialog on a long press of a chat row. The dialog is titled with the contact's
 * name, and its three items go to ChatHistoryDialogListener together with the pressed row.
 */
package com.zalremex.chejia.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.ChatUnread;

class ChatHistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TabChatHistoryFragment fragment;

    ChatHistoryItemLongClickListener(TabChatHistoryFragment historyFragment) {
        this.fragment = historyFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        ChatUnread unread = this.fragment.chatList.get(position);
        builder.setTitle(unread.name);
        // The item order matters: ChatHistoryDialogListener reads index 0 as delete this chat, 1
        // as clear all, and anything else as close.
        String[] items = new String[]{"删除聊天记录", "清空所有记录", "取消"};
        builder.setItems(items, new ChatHistoryDialogListener(this, unread));
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Returning true consumes the long press, so the item click listener does not also fire.
        return true;
    }
}
