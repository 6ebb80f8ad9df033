package com.zalremex.chejia.view.wheel;

import android.content.Context;

/**
 * The items of a WheelView, shown as text.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
