package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.TouchGalleryActivity;

import java.util.ArrayList;

/**
 * Opens a car source's photos in TouchGalleryActivity at the tapped one, unless the adapter has a
 * photo listener, which then gets the address.
 */
class PhotoClickListener implements View.OnClickListener {
	final CarSourceAdapter adapter;
	final ArrayList<String> images;
	final int index;

	PhotoClickListener(CarSourceAdapter adapter, ArrayList<String> images, int index) {
		this.adapter = adapter;
		this.images = images;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (adapter.photoListener != null) {
			adapter.photoListener.onPhotoClick(images.get(index));
			return;
		}
		Intent intent = new Intent(adapter.context, TouchGalleryActivity.class);
		intent.putStringArrayListExtra("list", images);
		intent.putExtra("pos", index);
		adapter.context.startActivity(intent);
	}
}
