package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Base of the list adapters: rows come from items, and subclasses build them in getView.
 */
public abstract class BaseChejiaAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList items;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public BaseChejiaAdapter(Context context) {
        this(context, null);
    }

    /**
     * The adapter shows the given list itself, so a caller that changes it afterwards only needs
     * notifyDataSetChanged.
     */
    public BaseChejiaAdapter(Context context, ArrayList items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList();
    }

    /**
     * Replaces the rows with a copy of newItems when clear is true, else appends them. null adds
     * nothing, so setItems(null, true) empties the list.
     */
    public void setItems(ArrayList newItems, boolean clear) {
        if (newItems != items) {
            if (clear) {
                items.clear();
            }
            if (newItems != null) {
                items.addAll(newItems);
            }
        }
        notifyDataSetChanged();
    }

    public void updateData(ArrayList newItems, boolean clear) {
        setItems(newItems, clear);
    }

    public void setData(ArrayList newItems, boolean clear) {
        setItems(newItems, clear);
    }

    public void setData(ArrayList newItems) {
        setItems(newItems, true);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
