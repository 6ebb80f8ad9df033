package com.zalremex.chejia.adapter;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Series of one brand under pinned manufacturer headers; rows as in BrandListAdapter, without
 * logos.
 */
public class SeriesListAdapter extends BrandListAdapter {

	public SeriesListAdapter(Activity activity, ArrayList<BrandItem> items) {
		super(activity, items);
	}

	/** New rows start with nothing selected. */
	@Override
	public void setItems(ArrayList items, boolean clear) {
		super.setItems(items, clear);
		if (clear) {
			setSelectedPosition(-1);
		}
	}

	@Override
	protected boolean showsLogo() {
		return false;
	}
}
