package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.zalremex.chejia.R;

/**
 * Picks the top of a price range, in 万, from 0 up to android:max; 0 means no limit. The chosen
 * value is written above the bar (the top padding leaves room for it).
 */
public class RangeSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The chosen top price in 万, 0 for no limit. */
    public int getMaxValue() {
        return getProgress();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() > 0 ? getContext().getString(R.string.subscribe_price_max, getProgress())
                : getContext().getString(R.string.subscribe_price_any);
        canvas.drawText(text, getWidth() / 2f, getPaddingTop() / 2f + textPaint.getTextSize() / 2, textPaint);
    }
}
