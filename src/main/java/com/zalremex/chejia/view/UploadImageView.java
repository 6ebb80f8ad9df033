/*
 * Builds one cell from an AddPictureItem fixed at construction: either an add cell with a
 * background and a centered caption, or the picture loaded from item.path as a file URI with a
 * caption strip along its bottom. After construction only the caption changes, through setProgress
 * with a percent and through showState with the item's state.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.AddPictureItem;

/**
 * One cell of an AddPictureLayout: the picture with its upload state written over it, or the cell
 * that adds a picture.
 */
public class UploadImageView extends FrameLayout {
	private final AddPictureItem item;
	private final TextView stateText;

	public UploadImageView(Context context, AddPictureItem item) {
		super(context);
		this.item = item;
		stateText = new TextView(context);
		stateText.setGravity(Gravity.CENTER);
		// The add cell returns here, so it has no image view and loads no picture, and its caption
		// fills the whole cell.
		if (item.isAddView()) {
			setBackgroundResource(R.drawable.market_add_picture);
			stateText.setTextColor(getResources().getColor(R.color.car_item_text));
			stateText.setText(R.string.market_add_picture);
			addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return;
		}
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		stateText.setTextColor(Color.WHITE);
		stateText.setBackgroundColor(getResources().getColor(R.color.color_8300));
		// WRAP_CONTENT with BOTTOM gravity keeps the caption a strip across the lower edge rather
		// than covering the picture.
		addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.defult_pic).showImageOnFail(R.drawable.defult_pic).build();
		// The same placeholder shows while loading and on failure, and the loaded picture is kept
		// in the memory cache.
		ImageLoader.getInstance().displayImage("file://" + item.path, image, options);
	}

	public AddPictureItem getItem() {
		return item;
	}

	/**
	 * Example: 45 gives the uploading text followed by " 45%". Only the text is set, not the
	 * visibility, so a caption that showState has hidden stays hidden.
	 */
	public void setProgress(int percent) {
		stateText.setText(getResources().getString(R.string.market_uploading) + " " + percent + "%");
	}

	/**
	 * Writes the item's upload state over the picture; an uploaded picture shows bare.
	 */
	public void showState() {
		if (item.state == AddPictureItem.UPLOADED) {
			stateText.setVisibility(GONE);
			return;
		}
		stateText.setVisibility(VISIBLE);
		stateText.setText(item.state == AddPictureItem.FAILED ? R.string.market_upload_failed : R.string.market_uploading);
	}
}
