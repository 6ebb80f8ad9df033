/*
 * Wraps a list in a FrameLayout with a hidden ProgressBar at its top. A drag that is mostly
 * vertical and downward, passes the touch slop, and starts while the TopListener reports the list
 * at its top is intercepted. Every child but the bar then shifts down by half the finger travel.
 * Releasing far enough calls startRefresh. That shows the bar when enabled and not closed, hides
 * it on the adapter's next data change, and calls the refresh callback.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

/**
 * Holds a list (the chat history) and loads older rows above it: a pull down while the list is at
 * its top, or startRefresh, asks the refresh callback for more. A loading view shows at the top
 * until the list's data changes.
 */
public class MMPullDownView extends FrameLayout {
    private RefreshCallback refreshCallback;
    private TopListener topListener;
    /**
     * Defaults to false, so the bar stays hidden until setTopViewInitialize(true) is called.
     */
    private boolean topViewEnabled;
    private boolean closeTopAllowRefresh;

    private final View topView;
    private final int topViewHeight;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set once a pull is recognised, and cleared on up or cancel.
     */
    private boolean pulling;
    private float pullDistance;

    public MMPullDownView(Context context) {
        this(context, null);
    }

    public MMPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 40 dp in pixels, for example 80 px at density 2.
        topViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        topView = new ProgressBar(context);
        topView.setVisibility(GONE);
        addView(topView, new LayoutParams(LayoutParams.WRAP_CONTENT, topViewHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated children are added after the bar and would draw over it. Bringing the bar to
        // the front keeps it on top.
        topView.bringToFront();
    }

    /** Whether the loading view shows at the top while older rows load. */
    public void setTopViewInitialize(boolean enabled) {
        topViewEnabled = enabled;
    }

    /**
     * When true (nothing older is left) the loading view closes, and a refresh runs with it kept
     * closed.
     */
    public void setIsCloseTopAllowRefersh(boolean closeTop) {
        closeTopAllowRefresh = closeTop;
        if (closeTop) {
            topView.setVisibility(GONE);
        }
    }

    /** This view has no bottom view; only false is meaningful. */
    public void setHasbottomViewWithoutscroll(boolean hasBottomView) {
    }

    public void setOnRefreshAdapterDataListener(RefreshCallback callback) {
        refreshCallback = callback;
    }

    public void setOnListViewTopListener(TopListener listener) {
        topListener = listener;
    }

    /** The list's bottom plays no part here, since this view has no bottom view. */
    public void setOnListViewBottomListener(BottomListener listener) {
    }

    public int getTopViewHeight() {
        return topViewHeight;
    }

    public void startRefresh() {
        // A visible bar means an earlier load is still waiting for data, so repeat calls are
        // ignored until the adapter changes.
        if (refreshCallback == null || topView.getVisibility() == VISIBLE) {
            return;
        }
        // The first AbsListView child supplies the adapter. Without a list, the bar is skipped but
        // the callback still runs.
        AbsListView list = findList();
        final ListAdapter adapter = list == null ? null : list.getAdapter();
        if (topViewEnabled && !closeTopAllowRefresh && adapter != null) {
            topView.setVisibility(VISIBLE);
            // This is a one-shot observer that unregisters itself on the first onChanged, so the
            // bar hides once. onInvalidated does not hide it.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    adapter.unregisterDataSetObserver(this);
                    topView.setVisibility(GONE);
                }
            });
        }
        refreshCallback.onRefresh();
    }

    private AbsListView findList() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                return (AbsListView) getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Uses translationY, so the list moves without a new layout while the bar stays put.
     */
    private void moveContent(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != topView) {
                getChildAt(i).setTranslationY(y);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The downward travel must beat both the slop and the sideways travel, so
                // horizontal swipes and upward drags stay with the list.
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)
                        && topListener != null && topListener.isAtTop()) {
                    pulling = true;
                }
                // Once pulling is set, every later move in the gesture is taken, and the events go
                // to onTouchEvent.
                return pulling;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a down that no child took leaves the rest of that gesture
                // out of this view. Pulls start only through interception.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    // Content follows half the finger travel, capped at twice the bar height. With
                    // an 80 px bar, a 100 px drag gives 50 and a 400 px drag gives 160.
                    pullDistance = Math.max(0, Math.min(topViewHeight * 2, (ev.getY() - downY) / 2));
                    moveContent(pullDistance);
                }
                return pulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an ACTION_UP after a shift of at least the bar height refreshes. With an 80
                // px bar, that needs 160 px of finger travel. A cancel always springs back without
                // a refresh.
                boolean pulled = pulling && pullDistance >= topViewHeight && ev.getActionMasked() == MotionEvent.ACTION_UP;
                pulling = false;
                pullDistance = 0;
                // The content returns to place at once, with no animation.
                moveContent(0);
                if (pulled) {
                    startRefresh();
                }
                return true;
            default:
                return pulling;
        }
    }
}
