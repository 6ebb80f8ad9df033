/*
 * Binds each SubscribleBean to a subscribe_item row and sends taps on its delete button to a
 * SwipeDeleteListener. Each bind first hands the row and its position to the parent's recycle, and
 * the parent is cast to SwipeListView, so the adapter works only inside one. The adapter itself is
 * the delete button's click listener. The button carries its row position as a tag, which onClick
 * reads back and passes to onDelete.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.view.SwipeListView;

import java.util.ArrayList;

/**
 * The user's subscriptions in a SwipeListView: each row shows the car, the budget and how many
 * new matches wait; swiping it open shows its delete button.
 */
public class SubscribeAdapter extends BaseChejiaAdapter implements View.OnClickListener {
    private SwipeDeleteListener deleteListener;

    public SubscribeAdapter(Context context, ArrayList<SubscribleBean> list) {
        super(context, list);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.sub_default_img).showImageOnFail(R.drawable.sub_default_img)
                .showImageOnLoading(R.drawable.sub_default_img).build();
    }

    public void setOnDeleteListener(SwipeDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subscribe_item, parent, false);
        }
        ((SwipeListView) parent).recycle(convertView, position);
        // A price of zero or below shows the any-budget text instead of an amount.
        SubscribleBean subscribe = (SubscribleBean) getItem(position);
        ((TextView) convertView.findViewById(R.id.sub_list_name)).setText(subscribe.name);
        ((TextView) convertView.findViewById(R.id.sub_list_budget)).setText(subscribe.price > 0
                ? context.getString(R.string.subscribe_budget, subscribe.price)
                : context.getString(R.string.subscribe_budget_any));
        TextView newView = (TextView) convertView.findViewById(R.id.sub_list_new);
        // With no new matches the label is hidden. Its text is still refreshed, so a recycled row
        // shows the right count once a later bind makes it visible.
        newView.setVisibility(subscribe.is_count > 0 ? View.VISIBLE : View.GONE);
        newView.setText(context.getString(R.string.subscribe_new_count, subscribe.is_count));
        View deleteView = convertView.findViewById(R.id.sub_list_delete);
        // The tag is rewritten on every bind, so a recycled button reports the position it shows
        // now, not the one it was inflated for.
        deleteView.setTag(position);
        deleteView.setOnClickListener(this);
        imageLoader.displayImage(subscribe.photo, (ImageView) convertView.findViewById(R.id.sub_list_img), displayOptions);
        return convertView;
    }

    /**
     * The delete button reports the position it was bound to.
     */
    @Override
    public void onClick(View v) {
        if (deleteListener != null) {
            deleteListener.onDelete((Integer) v.getTag());
        }
    }

    public interface SwipeDeleteListener {
        void onDelete(int position);
    }
}
