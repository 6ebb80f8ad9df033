/*
 * Draws a copy of the current section's header row over the top of the list while that section
 * scrolls. The internal scroll listener, installed in the constructor, hands each scroll event to
 * the caller's listener and then recomputes which header to pin and how far to shift it.
 * dispatchDraw paints that header after the rows. pinnedView, pinnedPosition and pinnedOffset
 * carry the result from the scroll step to the draw step, and setAdapter clears the pinned header
 * so a view built by the old adapter is never drawn.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header row of the section being scrolled drawn at its top. Header rows
 * are the rows whose view type the adapter reports as pinned; the next header pushes the pinned
 * one up. Without a PinnedSectionAdapter it is a plain ListView.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionAdapter {
        boolean isItemViewPinned(int viewType);
    }

    private OnScrollListener userScrollListener;
    private View pinnedView;
    private int pinnedPosition = INVALID_POSITION;
    private int pinnedOffset;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registers the internal listener through super because the override below only stores the
        // caller's listener; calling it directly would leave the list with no scroll listener at
        // all.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The caller's listener is called from scrollListener, so pinning keeps working whatever
        // the caller installs; null just stops the forwarding.
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = INVALID_POSITION;
        super.setAdapter(adapter);
    }

    /**
     * Asks the wrapped adapter whether a type is pinned, since ListView wraps the adapter in a
     * HeaderViewListAdapter when it has headers or footers, but takes the view type from
     * getAdapter(), whose positions count header rows like the scroll positions do.
     */
    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionAdapter
                && ((PinnedSectionAdapter) adapter).isItemViewPinned(getAdapter().getItemViewType(position));
    }

    private void updatePinnedView(int first, int visibleCount) {
        // Walks back from the first visible row to the nearest header at or above it; with no
        // visible rows section starts at INVALID_POSITION (-1) and the loop is skipped. Example:
        // first 7 with headers at 0 and 5 checks 7, 6, 5 and stops at 5.
        int section = visibleCount == 0 ? INVALID_POSITION : first;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        // Nothing to pin above the first section, or while that header is still wholly in view.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getListPaddingTop())) {
            pinnedView = null;
            pinnedPosition = INVALID_POSITION;
            invalidate();
            return;
        }
        // Builds a new header view only when the section changed, measured at the list's inner
        // width with free height and laid out at 0,0 so dispatchDraw can place it by translation
        // alone.
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = getAdapter().getView(section, null, this);
            int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next header pushes the pinned one up: with padding top 0, header height 40 and the
        // next header's top at 25, pinnedOffset is 25 - 40 = -15, drawing the header 15 px higher.
        // Only the first header below first is checked.
        pinnedOffset = 0;
        int bottom = getListPaddingTop() + pinnedView.getHeight();
        for (int i = first + 1; i < first + visibleCount; i++) {
            if (isPinned(i)) {
                int nextTop = getChildAt(i - first).getTop();
                if (nextTop < bottom) {
                    pinnedOffset = nextTop - bottom;
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the header over the rows; clipRect keeps it within its own
        // bounds at the translated spot.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getListPaddingLeft(), getListPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
