/*
 * Shows a full-screen popup over an activity that dims everything with a mask colour and cuts a
 * clear circle over one target view, with a car hint image above it. A caller measures the target
 * with getPositionInfo and passes the result as the "assess" Intent extra with HELP_TYPE 3.
 * setupFromIntent builds the tip view from that extra. show reports to the TipListener and puts
 * the view in a PopupWindow, and dismiss closes the popup and reports again. Only type 3 creates a
 * view, so show must follow setupFromIntent with that type.
 */
package com.zalremex.chejia.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.zalremex.chejia.R;

public class HelpTipUtil {

	private Activity activity;

	private TipListener listener;

	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Carries a target view's window position, its locally visible rectangle and its centre in
	 * window coordinates; it is parcelable so it can travel inside an Intent.
	 */
	public static class ViewPositionInfo implements Parcelable {
		public Point location;
		public Rect visibleRect;
		public Point center;

		public static final Parcelable.Creator<ViewPositionInfo> CREATOR = new ViewPositionInfoCreator();

		/**
		 * Fields are read in the same order writeToParcel writes them; changing one order without
		 * the other would mix up the three values.
		 */
		ViewPositionInfo(Parcel in) {
			this.location = in.readParcelable(ViewPositionInfo.class
					.getClassLoader());
			this.visibleRect = in.readParcelable(ViewPositionInfo.class
					.getClassLoader());
			this.center = in.readParcelable(ViewPositionInfo.class
					.getClassLoader());
		}

		public ViewPositionInfo() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeParcelable(this.location, flags);
			out.writeParcelable(this.visibleRect, flags);
			out.writeParcelable(this.center, flags);
		}
	}

	public static ViewPositionInfo getPositionInfo(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		Point point = new Point(location[0], location[1]);
		Rect visibleRect = new Rect();
		view.getLocalVisibleRect(visibleRect);

		// The centre is the window position plus the middle of the visible part: a view at (40,
		// 300) with visible rect (0, 0, 200, 80) gives (140, 340).
		Point center = new Point(location[0] + visibleRect.centerX(), location[1]
				+ visibleRect.centerY());
		ViewPositionInfo info = new ViewPositionInfo();
		info.visibleRect = visibleRect;
		info.location = point;
		info.center = center;
		return info;
	}

	private PopupWindow popupWindow;

	private View.OnClickListener clickListener = new HelpTipClickListener(this);

	private CarTipView tipView;
	private Paint paint = new Paint();
	private int maskColor;
	private View currentView;
	private int helpType;
	public HelpTipUtil(Activity activity, TipListener listener) {
		this.activity = activity;
		this.listener = listener;
		initPaint();
	}

	private boolean shown = false;

	public void initPaint() {
		paint.setColor(activity.getResources().getColor(android.R.color.transparent));
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// With SRC_IN and a transparent colour, anything this paint draws ends with alpha zero
		// where it lands, which clears that area of the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		maskColor = activity.getResources().getColor(R.color.color_8300);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void show() {

		listener.onTipShown(this);
		if (helpType == 3) {
			currentView = tipView;
		}
		try {
			// A software layer gives the view its own offscreen buffer, so the clearing paint cuts
			// only the mask this view drew.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
				currentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(!activity.isFinishing()) {
			this.popupWindow = new PopupWindow(activity);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			currentView.setLayoutParams(layoutParams);
			popupWindow.setContentView(currentView);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.TOP | Gravity.LEFT, 0, 0);
		}
		shown = true;
	}

	private static Bitmap scaleBitmap(Bitmap origin) {
        Matrix m = new Matrix();
		// Scales the image to 80 percent in both directions, with filtering.
		m.postScale(0.8f, 0.8f);
		return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), m, true);
	}

	private class CarTipView extends View {
		private Bitmap carBitmap;

		public CarTipView(Context context) {
			super(context);
			loadBitmap(context);
		}

		private void loadBitmap(Context context) {
			carBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.help_im_choice_car);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawColor(maskColor);
			if (positionInfo != null) {
				// The visible rect is local to the target, so right and bottom are its visible
				// width and height; a 200 by 80 target gives a circle of radius 100.
				int left = positionInfo.visibleRect.right;
				int top = positionInfo.visibleRect.bottom;
				int largest = Math.max(left, top);
				int[] viewLocation = new int[2];
				getLocationInWindow(viewLocation);
				// The stored centre is in window coordinates; subtracting this view's own window
				// position moves it into canvas coordinates.
				canvas.drawCircle(
				      positionInfo.center.x - viewLocation[0],
				      positionInfo.center.y - viewLocation[1],
				      largest / 2,
				      paint);
				// Draw icon
				Bitmap scaledBitmap = scaleBitmap(carBitmap);
				// The image is left-aligned with the target and sits above the circle with a 5dp
				// gap: its top is the centre y minus the radius, minus the scaled height, minus
				// 5dp.
				canvas.drawBitmap(
				      scaledBitmap,
				      positionInfo.location.x - viewLocation[0],
				      (int) (positionInfo.center.y - viewLocation[1] - largest / 2
				            - scaledBitmap.getHeight() - dipToPx(5)), null);
			}
		}

		private ViewPositionInfo positionInfo;
		public void setPositionInfo(ViewPositionInfo positionInfo) {
			this.positionInfo = positionInfo;
			this.invalidate();
		}
	}

	private float dipToPx(int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, activity.getResources()
				.getDisplayMetrics());
	}

	public void dismiss() {
		// popupWindow exists only after show has run on an activity that was not finishing.
		popupWindow.dismiss();
		listener.onTipDismissed(this);
	}

	public void setupFromIntent(Intent intent) {
        // Any HELP_TYPE other than 3, including the default 0, leaves tipView unset.
        helpType  = intent.getIntExtra("HELP_TYPE", 0);
		if (helpType == 3) {
			tipView = new CarTipView(activity);
			ViewPositionInfo positionInfo = intent.getParcelableExtra("assess");
			tipView.setPositionInfo(positionInfo);
			tipView.setClickable(true);
			tipView.setOnClickListener(clickListener);
		}
	}

	public interface TipListener {
		void onTipShown(HelpTipUtil tip);

		void onTipDismissed(HelpTipUtil tip);
	}
}
