/*
 * Stand-in for the pull-to-refresh library (com.iss.view.pulltorefresh), which no package
 * registry serves: a small working replacement with only the members this app calls.
 */
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Wraps a scrolling view: pulling down at its start or up at its end, as far as the mode allows,
 * starts a refresh from that side and tells the listener (onPullDownToRefresh from the start,
 * onPullUpToRefresh from the end). A loading row shows on that side until onRefreshComplete()
 * ends the refresh. In a ListView the loading rows are its first header and last footer, so
 * adapter rows start at list position 1.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /** Pulled down from the start. */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** Pulled up from the end. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final View startLoading;
    private final View endLoading;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    /** The side being refreshed, or null. */
    private Mode refreshingFrom;

    private final int touchSlop;
    private final float pullThreshold;
    private float downX;
    private float downY;
    private Mode pullingFrom;
    private float pull;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startLoading = newLoadingView(context);
        endLoading = newLoadingView(context);
        if (refreshableView instanceof ListView) {
            ((ListView) refreshableView).addHeaderView(startLoading, null, false);
            ((ListView) refreshableView).addFooterView(endLoading, null, false);
        } else {
            addView(startLoading, 0);
            addView(endLoading);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static View newLoadingView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(GONE);
        frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return frame;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshingFrom != null;
    }

    /** Hides the loading row. */
    public void onRefreshComplete() {
        if (refreshingFrom != null) {
            loadingBar(refreshingFrom).setVisibility(GONE);
            refreshingFrom = null;
        }
    }

    /**
     * Starts a refresh as a pull would, from the start unless the mode allows only the end. Does
     * nothing while refreshing or when the mode is DISABLED.
     */
    public void setRefreshing() {
        if (refreshingFrom == null && mode != Mode.DISABLED) {
            startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    private View loadingBar(Mode from) {
        return ((FrameLayout) (from == Mode.PULL_FROM_START ? startLoading : endLoading)).getChildAt(0);
    }

    private void startRefresh(Mode from) {
        refreshingFrom = from;
        loadingBar(from).setVisibility(VISIBLE);
        if (listener != null) {
            if (from == Mode.PULL_FROM_START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean canScroll(int direction) {
        if (refreshableView instanceof AbsListView) {
            return ((AbsListView) refreshableView).canScrollList(direction);
        }
        return refreshableView.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pullingFrom = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pullingFrom == null && refreshingFrom == null
                        && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && mode.permitsStart() && !canScroll(-1)) {
                        pullingFrom = Mode.PULL_FROM_START;
                    } else if (dy < 0 && mode.permitsEnd() && !canScroll(1)) {
                        pullingFrom = Mode.PULL_FROM_END;
                    }
                }
                return pullingFrom != null;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullingFrom == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                pull = (pullingFrom == Mode.PULL_FROM_START ? Math.max(0, dy) : Math.min(0, dy)) / 2;
                refreshableView.setTranslationY(pull);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Mode from = pullingFrom;
                boolean pulled = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(pull) >= pullThreshold;
                pullingFrom = null;
                pull = 0;
                refreshableView.setTranslationY(0);
                if (pulled) {
                    startRefresh(from);
                }
                return true;
            default:
                return true;
        }
    }
}
