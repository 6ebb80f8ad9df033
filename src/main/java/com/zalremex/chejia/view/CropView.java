package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A square frame showing an image, centered and cropped to fill it; getCropBitmap returns what the
 * frame shows (the avatar crop).
 */
public class CropView extends FrameLayout {

	public ImageView imageView;

	public CropView(Context context) {
		this(context, null);
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square, as wide as the width it is given.
		int side = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		super.onMeasure(side, side);
	}

	public Bitmap getCropBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, imageView.getWidth()),
				Math.max(1, imageView.getHeight()), Bitmap.Config.ARGB_8888);
		imageView.draw(new Canvas(bitmap));
		return bitmap;
	}
}
