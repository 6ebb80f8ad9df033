/*
 * Blocks swiping by refusing every touch: it never intercepts its pages' touches and never
 * consumes its own, so pages change only through setCurrentItem while the pages themselves still
 * receive touches.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that does not swipe: pages change only through setCurrentItem.
 */
public class StaticViewPager extends ViewPager {

    public StaticViewPager(Context context) {
        super(context);
    }

    public StaticViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
