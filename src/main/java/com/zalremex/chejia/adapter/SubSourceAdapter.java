/*
 * Binds each SubCarSourceBean to a sub_source_item row, reusing the recycled row when one is
 * given. Year and miles, and the price, are filled into string resources. The publishing time is
 * turned from seconds to milliseconds and printed as a day, so 86400 prints 1970-01-02 in a UTC
 * time zone. The photo shows sub_default_img while loading, on failure or for an empty address.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.SubCarSourceBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Car sources that match a subscription: photo, name, year and mileage, price, city and the
 * publishing date (pb_time, in seconds).
 */
public class SubSourceAdapter extends BaseChejiaAdapter {
    /**
     * Kept for the adapter's lifetime and used only in getView, so the pattern is parsed once
     * rather than once per row.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public SubSourceAdapter(Context context) {
        super(context);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.sub_default_img).showImageOnFail(R.drawable.sub_default_img)
                .showImageOnLoading(R.drawable.sub_default_img).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sub_source_item, parent, false);
        }
        SubCarSourceBean source = (SubCarSourceBean) getItem(position);
        ((TextView) convertView.findViewById(R.id.sub_source_name)).setText(source.name);
        ((TextView) convertView.findViewById(R.id.sub_source_year_miles))
                .setText(context.getString(R.string.subscribe_year_miles, source.year, source.miles));
        ((TextView) convertView.findViewById(R.id.sub_source_price))
                .setText(context.getString(R.string.subscribe_price, source.price));
        ((TextView) convertView.findViewById(R.id.sub_source_area)).setText(source.area);
        ((TextView) convertView.findViewById(R.id.sub_source_time))
                .setText(dateFormat.format(new Date(source.pb_time * 1000)));
        imageLoader.displayImage(source.img, (ImageView) convertView.findViewById(R.id.sub_source_img), displayOptions);
        return convertView;
    }
}
