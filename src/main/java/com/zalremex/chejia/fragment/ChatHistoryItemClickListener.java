/*
 * Opens a chat with the tapped conversation. It first broadcasts an unread update, then starts
 * IMChatActivity with the friend's id, name and phone. It adds the friend's image only when
 * AppraiserCache holds that friend.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.im.chat.AppraiserCache;
import com.zalremex.chejia.im.chat.ChatIntents;

class ChatHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final TabChatHistoryFragment fragment;

    ChatHistoryItemClickListener(TabChatHistoryFragment historyFragment) {
        this.fragment = historyFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.fragment.broadcastManager.sendBroadcast(ChatIntents.justUnreadIntent());
        Intent intent = new Intent(this.fragment.getActivity(), IMChatActivity.class);
        // Unlike the other lists in this package, position is used unchanged, so chatList index 0
        // is the first row.
        ChatUnread unread = this.fragment.chatList.get(position);
        intent.putExtra("_ID", unread.friendId);
        intent.putExtra("_NAME", unread.name);
        intent.putExtra("_PHONE", unread.phone);
        AppraiserBean appraiser = AppraiserCache.getInstance().getById(unread.friendId);
        // A friend missing from the cache gets no image extra at all.
        if (appraiser != null) {
            intent.putExtra(Constants.imageSuffix, appraiser.get_img());
        }

        this.fragment.startActivity(intent);
    }
}
