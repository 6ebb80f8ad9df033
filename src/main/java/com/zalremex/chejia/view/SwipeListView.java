package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zalremex.chejia.R;

/**
 * A ListView whose rows swipe left to reveal an action (delete) behind them. A swipeable row is a
 * FrameLayout whose front view, with id swipe_front, covers the back view that holds the action;
 * rows without swipe_front (headers, footers) do not swipe. The adapter calls recycle(convertView,
 * position) from getView. One row is open at a time.
 */
public class SwipeListView extends ListView {
    private static final int ANIMATION_MS = 200;

    private SwipeItemClickListener listener;
    /** How much of the front view stays visible when a row is open. */
    private float offsetLeft;
    private int openedPosition = INVALID_POSITION;

    private final int touchSlop;
    private float downX;
    private float downY;
    private View touchedRow;
    private int touchedPosition = INVALID_POSITION;
    private boolean swiping;
    private boolean scrolling;

    private final View.OnClickListener frontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag(R.id.swipe_front);
            if (position == openedPosition) {
                closeOpenedItems();
            } else if (listener != null) {
                listener.onItemClick(position + getHeaderViewsCount());
            }
        }
    };

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListViewListener(SwipeItemClickListener listener) {
        this.listener = listener;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /**
     * Binds a row view to its adapter position: places the front view as the row's state
     * says and routes its taps. Adapters call it from getView.
     */
    public void recycle(View convertView, int position) {
        View front = convertView.findViewById(R.id.swipe_front);
        if (front == null) {
            return;
        }
        front.animate().cancel();
        front.setTranslationX(position == openedPosition ? -openDistance(convertView) : 0);
        front.setTag(R.id.swipe_front, position);
        front.setOnClickListener(frontClickListener);
    }

    /**
     * Forgets the open row and closes every shown row at once. Called after rows were removed, when
     * positions no longer match.
     */
    public void resetOpenedItems() {
        openedPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View front = getChildAt(i).findViewById(R.id.swipe_front);
            if (front != null) {
                front.animate().cancel();
                front.setTranslationX(0);
            }
        }
    }

    public void closeOpenedItems() {
        if (openedPosition != INVALID_POSITION) {
            int position = openedPosition;
            openedPosition = INVALID_POSITION;
            moveFront(rowAt(position), false);
        }
    }

    /** Opens the row at this adapter position, closing any other open row. */
    private void openRow(int position) {
        if (openedPosition != position) {
            closeOpenedItems();
        }
        openedPosition = position;
        moveFront(rowAt(position), true);
    }

    private float openDistance(View row) {
        return Math.max(0, row.getWidth() - offsetLeft);
    }

    private View rowAt(int position) {
        int index = position + getHeaderViewsCount() - getFirstVisiblePosition();
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    private void moveFront(View row, boolean open) {
        View front = row == null ? null : row.findViewById(R.id.swipe_front);
        if (front != null) {
            front.animate().translationX(open ? -openDistance(row) : 0).setDuration(ANIMATION_MS);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Tracks a horizontal drag on a swipeable row. Returns true while the drag belongs to the
     * swipe, so the list neither scrolls nor clicks.
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                scrolling = false;
                touchedRow = null;
                touchedPosition = INVALID_POSITION;
                int listPosition = pointToPosition((int) downX, (int) downY);
                if (listPosition != INVALID_POSITION) {
                    View row = getChildAt(listPosition - getFirstVisiblePosition());
                    if (row != null && row.findViewById(R.id.swipe_front) != null) {
                        touchedRow = row;
                        touchedPosition = listPosition - getHeaderViewsCount();
                    }
                }
                // A touch on another row closes the open one.
                if (touchedPosition != openedPosition) {
                    closeOpenedItems();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchedRow == null || scrolling) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping) {
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        scrolling = true;
                        return false;
                    }
                    if (Math.abs(dx) <= touchSlop) {
                        return false;
                    }
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                float distance = openDistance(touchedRow);
                float start = touchedPosition == openedPosition ? -distance : 0;
                touchedRow.findViewById(R.id.swipe_front).setTranslationX(Math.max(-distance, Math.min(0, start + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                float x = touchedRow.findViewById(R.id.swipe_front).getTranslationX();
                if (x < -openDistance(touchedRow) / 2) {
                    openRow(touchedPosition);
                } else if (touchedPosition == openedPosition) {
                    closeOpenedItems();
                } else {
                    moveFront(touchedRow, false);
                }
                return true;
            default:
                return swiping;
        }
    }
}
