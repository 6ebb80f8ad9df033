/*
 * Stand-in for the pull-to-refresh library (com.iss.view.pulltorefresh), which no package
 * registry serves: a small working replacement with only the members this app calls.
 */
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.zalremex.chejia.view.SwipeListView;

/**
 * Pull to refresh around a SwipeListView, whose id is android:id/list.
 */
public class PullToRefreshSwipListView extends PullToRefreshBase<SwipeListView> {

    public PullToRefreshSwipListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeListView listView = new SwipeListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
