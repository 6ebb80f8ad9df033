/*
 * Lists past car ratings in a SwipeListView, each row showing an icon, car name, registration time
 * with mileage, price, rating date and photo. The mode given at construction picks the quick or
 * detailed icons. The enabled flag, together with each result's login state, picks the coloured or
 * the grey version. Deletes are reported by position to an OnRateDeleteListener, and removeItem
 * drops an item from the backing list.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.view.SwipeListView;

import java.util.ArrayList;

public class RateHistoryAdapter extends BaseChejiaAdapter {
    /**
     * When false, results whose isLogin is true get the coloured icon; in every other case the
     * grey icon is used.
     */
    private boolean enabled = true;
    private LayoutInflater layoutInflater;
    OnRateDeleteListener listener;
    private int mode;

    /**
     * mode 0 is the quick rating's history, and any other value the detailed rating's.
     */
    public RateHistoryAdapter(Context context, ArrayList<RateResult> list, int mode) {
        super(context, list);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.sub_default_img)
                .showImageOnFail(R.drawable.sub_default_img).showImageOnLoading(R.drawable.sub_default_img).build();
        // Stored once; isQuickMode reads it on every bind.
        this.mode = mode;
    }

    public void setListener(OnRateDeleteListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setItems(ArrayList items, boolean clear) {
        super.setItems(items, clear);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RateResult rate = (RateResult) getItem(position);
        RateHistoryViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.rate_history_item, parent, false);
            holder = new RateHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RateHistoryViewHolder) convertView.getTag();
        }
        ((SwipeListView) parent).recycle(convertView, position);
        bindRate(holder, rate, position);

        return convertView;
    }

    static class RateHistoryViewHolder {
        ImageView photoView;
        TextView nameText;
        TextView dateMilesText;
        TextView priceText;
        TextView dateText;
        public ImageButton deleteButton;
        ImageView iconView;

        public RateHistoryViewHolder(View v) {
            photoView = (ImageView) v.findViewById(R.id.rate_history_img);
            nameText = (TextView) v.findViewById(R.id.rate_history_name);
            dateMilesText = (TextView) v.findViewById(R.id.rate_history_date_miles);
            priceText = (TextView) v.findViewById(R.id.rate_history_price);
            dateText = (TextView) v.findViewById(R.id.rate_history_date);
            deleteButton = (ImageButton) v.findViewById(R.id.action_del);
            iconView = (ImageView) v.findViewById(R.id.icon);
        }
    }

    public interface OnRateDeleteListener {
        public void onRateDelete(int position);
    }

    private void bindRate(RateHistoryViewHolder holder, RateResult rate, int position) {
        // Quick mode uses the kuai icons and detailed mode the xiang icons, and both follow the
        // same coloured-or-grey rule.
        if (isQuickMode()) {
            applyQuickStyle(holder, rate);
        } else {
            applyDetailStyle(holder, rate);
        }
        holder.nameText.setText(rate.car);
        // A null has_run throws here, and the text is then cleared, so a recycled row does not keep
        // the previous item's.
        try {
            // Mileage is trimmed and shown after the registration time in units of 万公里.
            holder.dateMilesText.setText("上牌时间" + rate.shangpan_time + "|" + rate.has_run.trim()
                    + "万公里");
        } catch (Exception e) {
            e.printStackTrace();
            holder.dateMilesText.setText("");
        }
        holder.priceText.setText("" + rate.price);
        holder.dateText.setText(rate.rateDate);
        // The delete listener keeps this bind's position, so rows must be rebound after items move
        // for the position to match.
        holder.deleteButton.setOnClickListener(new RateDeleteClickListener(this, position));
        imageLoader.displayImage(rate.photo, holder.photoView, this.displayOptions);

    }

    private void applyDetailStyle(RateHistoryViewHolder holder, RateResult rate) {
        // The icon is coloured only when enabled is false and the result is logged in; for
        // example, enabled set to true always gives xiang_gray.
        if (!enabled && rate.isLogin()) {
            holder.iconView.setBackgroundResource(R.drawable.xiang);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.xiang_gray);
        }
    }

    private void applyQuickStyle(RateHistoryViewHolder holder, RateResult rate) {
        if (!enabled && rate.isLogin()) {
            holder.iconView.setBackgroundResource(R.drawable.kuai);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.kuai_gray);
        }
    }

    /**
     * Only mode 0 counts as quick mode.
     */
    private boolean isQuickMode() {
        return mode == 0;
    }

    public void onPageLoaded(int hasMore) {

    }

    /**
     * Only the upper bound is checked: a position at or past getCount() returns null and changes
     * nothing. The list is not refreshed here, so the view updates only after
     * notifyDataSetChanged.
     */
    public RateResult removeItem(int position) {
        if (position < getCount()) {
            return (RateResult) items.remove(position);
        } else {
            return null;
        }
    }
}
