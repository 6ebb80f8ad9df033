/*
 * Draws 27 index labels, "*" then A to Z, spread evenly down the view, and turns touches into
 * letter choices. onTouchEvent maps the touch's y to a label index and stores it in touchedIndex,
 * which onDraw uses to colour that label, and calls the listener only when the index changes. Up
 * or cancel resets touchedIndex to -1 and clears the pressed background. Both listener setters
 * fill the same field, so the later call replaces the earlier.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.zalremex.chejia.R;

/**
 * A vertical strip of index letters beside a sectioned list. Touching or sliding over a letter
 * reports it once to the listener; the caller scrolls its list to that letter's section.
 */
public class SideBar extends View {
    /**
     * The position reported with a letter is its index here, so "*" is 0 and "A" is 1.
     */
    static final String[] LETTERS = {"*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** position is the letter's index in the strip. */
    public interface OnLetterChangedListener {
        void onLetterChanged(String word, int position);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnLetterChangedListener listener;
    private ListAdapter adapter;
    private int touchedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * The list the strip indexes. While it has no rows, touches report nothing.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the one-argument listener and drops the position.
     */
    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        this.listener = new OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String word, int position) {
                listener.onTouchingLetterChanged(word);
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres each label in its slot: ascent is negative, so half of slot height minus ascent
        // minus descent puts the text's middle at the slot's middle. Example: slot 30, ascent -11,
        // descent 3 gives baseline (30 + 11 - 3) / 2 = 19.
        float baseline = (itemHeight - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == touchedIndex ? R.color.header_bg : R.color.toolkit_sidebar_text));
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            setBackgroundColor(Color.TRANSPARENT);
            invalidate();
            return true;
        }
        // Only the down event sets the pressed background; moves keep it until up or cancel.
        if (action == MotionEvent.ACTION_DOWN) {
            setBackgroundColor(getResources().getColor(R.color.toolkit_sidebar_pressed));
        }
        // Example: height 540 and y 105 give 105 / 540 * 27 = 5.25, index 5, "E". The clamp puts
        // drags that leave the view above or below on the first or last label.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // Since touchedIndex is -1 after each up, the first touch always reports. touchedIndex
        // still updates when the report is skipped, which happens only when an adapter is set and
        // empty.
        if (index != touchedIndex) {
            touchedIndex = index;
            invalidate();
            if (listener != null && (adapter == null || !adapter.isEmpty())) {
                listener.onLetterChanged(LETTERS[index], index);
            }
        }
        return true;
    }
}
