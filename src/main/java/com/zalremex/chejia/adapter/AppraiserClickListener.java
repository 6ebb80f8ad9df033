/*
 * Opens the appraiser centre screen for the appraiser bound to a row, reaching the context through
 * the view holder's owning adapter.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ApprCenterActivity;
import com.zalremex.chejia.bean.AppraiserBean;

class AppraiserClickListener implements View.OnClickListener {
    final OnlineAppraiserAdapter.AppraiserViewHolder holder;
    final AppraiserBean bean;

    AppraiserClickListener(OnlineAppraiserAdapter.AppraiserViewHolder holder, AppraiserBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.adapter.context, ApprCenterActivity.class);
        // The whole bean goes under "_EXTRA" and its id goes separately under "_FRIEND_ID", so the
        // receiving screen gets both.
        intent.putExtra("_EXTRA", bean);
        intent.putExtra("_FRIEND_ID", bean.getId());
        holder.adapter.context.startActivity(intent);
    }
}
