package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container whose first child is a header that folds away: a drag up scrolls the header
 * out, and a drag down brings it back once the current page's list is at its top (the page's
 * ApprDetailItem). The last child (the pager) is as tall as the view less the children between, so
 * it fills the view when the header is out.
 */
public class ApprDetailView extends LinearLayout {

    /** A page under the header. */
    public interface ApprDetailItem {
        /** True when the page's list shows its first row whole, so a drag down may open the header. */
        boolean isReadyForPull();
    }

    private ApprDetailItem item;
    private final int touchSlop;
    private float lastY;

    public ApprDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsReadyForPull(ApprDetailItem item) {
        this.item = item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        int height = getMeasuredHeight();
        for (int i = 1; i < count - 1; i++) {
            height -= getChildAt(i).getMeasuredHeight();
        }
        getChildAt(count - 1).measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
    }

    private int headerHeight() {
        return getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - lastY;
            if (Math.abs(dy) > touchSlop && (dy < 0 && getScrollY() < headerHeight()
                    || dy > 0 && getScrollY() > 0 && item != null && item.isReadyForPull())) {
                lastY = ev.getY();
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int y = getScrollY() - (int) (ev.getY() - lastY);
            scrollTo(0, Math.max(0, Math.min(y, headerHeight())));
            lastY = ev.getY();
        }
        return true;
    }
}
