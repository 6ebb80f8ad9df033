package com.zalremex.chejia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page on its own (the home banner). Each page change, by hand
 * or by the timer, restarts the wait; a touch holds it until the finger lifts.
 */
public class IViewPager extends ViewPager {
    private int interval;
    private boolean autoScroll;
    private boolean stopOnTouch;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            scheduleNextPage();
        }
    };

    public IViewPager(Context context) {
        this(context, null);
    }

    public IViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scheduleNextPage();
            }
        });
    }

    /**
     * Turns the page every intervalMs. With stopOnTouch a touch ends the auto scroll for good;
     * without it the scroll only waits for the finger to lift.
     */
    public void startAutoScroll(int intervalMs, boolean stopOnTouch) {
        this.interval = intervalMs;
        this.stopOnTouch = stopOnTouch;
        autoScroll = true;
        scheduleNextPage();
    }

    private void scheduleNextPage() {
        removeCallbacks(nextPage);
        if (autoScroll) {
            postDelayed(nextPage, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
            autoScroll = autoScroll && !stopOnTouch;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleNextPage();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNextPage();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
