package com.zalremex.chejia.activity;

import android.view.View;

/**
 * A tap on the picture closes the viewer.
 */
class GalleryClickListener implements View.OnClickListener {
	final TouchGalleryActivity activity;

	GalleryClickListener(TouchGalleryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
