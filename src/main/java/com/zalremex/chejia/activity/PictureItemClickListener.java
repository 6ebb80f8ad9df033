package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.bean.AddPictureItem;
import com.zalremex.chejia.view.UploadImageView;

/**
 * Opens a tapped picture in TouchGalleryActivity, with a retry button when its upload failed. The
 * picture is kept in uploadView for the result.
 */
class PictureItemClickListener implements View.OnClickListener {
	final CarSourceReleaseActivity activity;

	PictureItemClickListener(CarSourceReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.uploadView = (UploadImageView) v;
		AddPictureItem item = activity.uploadView.getItem();
		Intent intent = new Intent(activity, TouchGalleryActivity.class);
		intent.putExtra("URL", item.getDisplayUrl());
		intent.putExtra("f", item.state == AddPictureItem.FAILED);
		activity.startActivityForResult(intent, activity.releaseRequestCode);
	}
}
