package com.zalremex.chejia.view;

/**
 * Listener of a SwipeListView: hears taps on the front view of a closed row.
 */
public abstract class SwipeItemClickListener {

    /**
     * position is the list position, as an OnItemClickListener gets it: header rows count, so the
     * first adapter row of a list with one header is position 1.
     */
    public abstract void onItemClick(int position);
}
