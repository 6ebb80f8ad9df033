package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalremex.chejia.R;
import com.zalremex.chejia.util.ScreenUtil;

/**
 * A price scale from 0 to the new-car price: the band from the poor to the better condition's
 * price, and a cursor with its figure at the chosen price.
 */
public class PriceCursorView extends View {
	private float poor, price, better, current, newPrice;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PriceCursorView(Context context) {
		this(context, null);
	}

	public PriceCursorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** price is the fair condition's price, current the one the cursor marks (万元). */
	public void setPrices(float poor, float price, float better, float current, float newPrice) {
		this.poor = poor;
		this.price = price;
		this.better = better;
		this.current = current;
		this.newPrice = newPrice;
		invalidate();
	}

	private float x(float value) {
		float max = Math.max(newPrice, better);
		float pad = getPaddingLeft() + 20 * ScreenUtil.density;
		return max <= 0 ? pad : pad + (getWidth() - 2 * pad) * Math.max(0, value) / max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = getHeight() * 0.6f;
		float h = 4 * ScreenUtil.density;
		paint.setColor(getResources().getColor(R.color.section_color));
		canvas.drawRect(x(0), y - h, x(Math.max(newPrice, better)), y + h, paint);
		paint.setColor(getResources().getColor(R.color.color_5db));
		canvas.drawRect(x(poor), y - h, x(better), y + h, paint);
		paint.setColor(getResources().getColor(R.color.header_bg));
		canvas.drawRect(x(current) - h / 2, y - 3 * h, x(current) + h / 2, y + 3 * h, paint);
		canvas.drawText(current + "万", x(current), y - 4 * h, paint);
		paint.setColor(getResources().getColor(R.color.color_7f));
		canvas.drawText(poor + "", x(poor), y + 7 * h, paint);
		canvas.drawText(better + "", x(better), y + 7 * h, paint);
	}
}
