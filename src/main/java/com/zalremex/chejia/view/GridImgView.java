/*
 * Measures every visible child as an exact square cell and places the cells row by row. onMeasure
 * and onLayout both call cellSize, so the sizes and positions agree. The width is whatever the
 * parent gives, and the height follows the number of rows.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out as square cells in rows of a fixed number of columns, filling its width.
 * Gone children take no cell.
 */
public class GridImgView extends ViewGroup {
	private int columns = 3;
	private final int spacing;

	public GridImgView(Context context) {
		this(context, null);
	}

	public GridImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The gap between cells is 4 density units in pixels, for example 8 px at density 2.
		spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
	}

	public void setColumns(int columns) {
		this.columns = columns;
		requestLayout();
	}

	/**
	 * Empties the grid.
	 */
	public void clearImages() {
		removeAllViews();
	}

	private int cellSize(int width) {
		// The cell size is the inner width less the gaps, shared by the columns. At width 320, no
		// padding, spacing 8 and 3 columns, this gives (320 - 16) / 3 = 101.
		return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (columns - 1)) / columns);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = cellSize(width);
		int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
		int shown = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(cellSpec, cellSpec);
				shown++;
			}
		}
		// Rounds up, so 7 shown children in 3 columns need 3 rows.
		int rows = (shown + columns - 1) / columns;
		// No gap follows the last row. resolveSize lets the parent's height spec limit the result.
		int height = getPaddingTop() + getPaddingBottom() + (rows == 0 ? 0 : rows * cell + (rows - 1) * spacing);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize(r - l);
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// index counts only the shown children, so gone ones leave no hole. Index 4 with 3
			// columns lands in column 1 of row 1.
			int left = getPaddingLeft() + (index % columns) * (cell + spacing);
			int top = getPaddingTop() + (index / columns) * (cell + spacing);
			child.layout(left, top, left + cell, top + cell);
			index++;
		}
	}
}
