/*
 * Binds each ChatUnread to a chat_history_item row, reusing the recycled row when one is given.
 * The avatar address is the chat's user_img, or the appraiser's image when user_img is empty. The
 * image loader shows the default header while loading, on failure or for an empty address. The
 * time field is in seconds and is multiplied by 1000L before formatting, so the product stays a
 * long.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.ChatUnread;

import java.util.ArrayList;

/**
 * One row per chat: the other party's avatar and name, the last message, its time and the count of
 * unread messages.
 */
public class ChatHistoryAdapter extends BaseChejiaAdapter {

    public ChatHistoryAdapter(Context context, ArrayList<ChatUnread> items) {
        super(context, items);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.pc_default_header).showImageForEmptyUri(R.drawable.pc_default_header)
                .showImageOnFail(R.drawable.pc_default_header).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_history_item, parent, false);
        }
        ChatUnread chat = (ChatUnread) getItem(position);
        String img = chat.user_img;
        // An empty or null user_img falls back to appr's image; with no appr the address stays
        // empty and the default header shows.
        if (TextUtils.isEmpty(img) && chat.appr != null) {
            img = chat.appr.get_img();
        }
        imageLoader.displayImage(img, (ImageView) convertView.findViewById(R.id.chat_history_img), displayOptions);
        ((TextView) convertView.findViewById(R.id.chat_history_name)).setText(chat.name);
        ((TextView) convertView.findViewById(R.id.chat_history_msg)).setText(chat.last_msg);
        ((TextView) convertView.findViewById(R.id.chat_history_time))
                .setText(DateFormat.format("MM-dd kk:mm", chat.time * 1000L));
        TextView countText = (TextView) convertView.findViewById(R.id.chat_history_count);
        // The badge is hidden at zero or below, but its text is still set on every bind so a
        // recycled row does not keep another chat's count.
        countText.setVisibility(chat.count > 0 ? View.VISIBLE : View.GONE);
        countText.setText(String.valueOf(chat.count));
        return convertView;
    }
}
