/*
 * Draws a window five rows high around the current item, with two lines marking the middle band,
 * and turns vertical drags into changes of currentItem. A drag adds its movement to scrollOffset.
 * Each time the offset passes half a row, the current item steps one place and the offset gives
 * back a full row, so the text follows the finger while the band holds the nearest item. On
 * release the offset returns to zero. Scroll listeners hear a drag start at its first movement and
 * end at release or cancel.
 */
package com.zalremex.chejia.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zalremex.chejia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. The item in the middle band is the current item; dragging the wheel
 * moves the items, and on release it settles on the item nearest the band.
 */
public class WheelView extends View {
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    /**
     * Sets the default height in onMeasure: five rows of itemHeight.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final int itemHeight;
    /** How far the items are dragged from their rest place, in pixels; down is positive. */
    private float scrollOffset;
    private float lastY;
    private boolean scrolling;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // One row is 40 dp, which is 80 pixels at density 2.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        linePaint.setColor(getResources().getColor(R.color.header_bg));
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        // Clamps the kept index against the new adapter's count, so an index left from a longer
        // list lands on the new last item.
        setCurrentItem(currentItem);
        requestLayout();
    }

    /**
     * Indexes outside the items are moved to the nearest end.
     */
    public void setCurrentItem(int index) {
        // With no items the count is 0: the min gives -1 and the max lifts it to 0.
        currentItem = Math.max(0, Math.min(getItemsCount() - 1, index));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Half is 3, one more than the two rows on each side of the band, so a row sliding in from
        // beyond the window is drawn while the offset moves it into view.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            textPaint.setColor(getResources().getColor(i == 0 ? R.color.car_item_text : R.color.color_7f));
            // Subtracting half of ascent plus descent centres the glyphs on the row's middle
            // rather than putting the baseline there.
            float y = centerY + i * itemHeight + scrollOffset - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(String.valueOf(adapter.getItemText(index)), getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                lastY = event.getY();
                if (!scrolling && dy != 0) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollOffset += dy;
                // Example: with itemHeight 80 and offset 0, a drag down of 100 makes the offset
                // 100; that is over 40, so the item before becomes current and the offset becomes
                // 20.
                while (scrollOffset > itemHeight / 2f && currentItem > 0) {
                    currentItem--;
                    scrollOffset -= itemHeight;
                }
                while (scrollOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
                    currentItem++;
                    scrollOffset += itemHeight;
                }
                // At the first or last item the loops stop stepping, so this clamp keeps the list
                // from being dragged more than half a row past its end.
                scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Setting the offset to zero snaps the text onto the band, because currentItem
                // already names the nearest item.
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
