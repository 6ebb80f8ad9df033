/*
 * Opens a chat with the tapped online appraiser. It broadcasts an unread update, then starts
 * IMChatActivity with the appraiser's id, name, image and phone. If any step throws, the fragment
 * runs its listener and data setup again instead.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.im.chat.ChatIntents;

class OnlineAppraiserItemClickListener implements AdapterView.OnItemClickListener {
    final TabRateOnlineFragment fragment;

    OnlineAppraiserItemClickListener(TabRateOnlineFragment onlineFragment) {
        this.fragment = onlineFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            this.fragment.localBroadcastManagerRef.sendBroadcast(ChatIntents.justUnreadIntent());
            Intent intent = new Intent(this.fragment.getActivity(), IMChatActivity.class);
            // position - 1 skips the list view's leading row, so position 1 reads appraisers index
            // 0. A null list or an index out of range lands in the catch.
            AppraiserBean appraiser = this.fragment.appraisers.get(position - 1);
            intent.putExtra("_ID", appraiser.getId());
            intent.putExtra("_NAME", appraiser.get_name());
            intent.putExtra(Constants.imageSuffix, appraiser.get_img());
            intent.putExtra("_PHONE", appraiser.getPhone());
            this.fragment.startActivity(intent);
        } catch (Exception e) {
            this.fragment.initListeners();
            this.fragment.initFragmentData();
        }

    }
}
