/*
 * Draws one filled bar, as wide as the view's inner width divided by the pager's page count, at
 * the page the pager shows plus the fraction it has scrolled toward the next. setViewPager
 * registers this view as the pager's page-change listener. The three callbacks update currentPage,
 * positionOffset and scrollState, ask for a redraw and then pass the same call to the listener
 * from setOnPageChangeListener. onDraw reads only those fields and the adapter count.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zalremex.chejia.R;

/**
 * A line under the current page's share of the width that follows the pager as it scrolls. The
 * indicator listens to the pager itself and passes page changes on to its own listener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /** When true the line shows only while the pager scrolls. */
    private boolean fades = true;
    private int currentPage;
    private float positionOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private final Paint paint = new Paint();

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(getResources().getColor(R.color.header_bg));
    }

    public void setViewPager(ViewPager pager) {
        // Drops the registration on a previous pager, so that pager no longer moves this bar when
        // it scrolls.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        positionOffset = 0;
        invalidate();
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No pager or no adapter counts as zero pages, which draws nothing and keeps the width
        // calculation below from dividing by zero.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count == 0 || (fades && scrollState == ViewPager.SCROLL_STATE_IDLE)) {
            return;
        }
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        // Example: an inner width of 300 with 3 pages gives pageWidth 100; on page 1, scrolled
        // 0.25 toward page 2, the bar starts 125 pixels past the left padding.
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag or settle, onPageScrolled already tracks the position, and taking the
        // selection here would make the bar jump ahead of the finger; only an idle pager takes it
        // at once.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The state is stored before the redraw because onDraw hides the bar when fading is on and
        // the state is idle.
        scrollState = state;
        invalidate();
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
