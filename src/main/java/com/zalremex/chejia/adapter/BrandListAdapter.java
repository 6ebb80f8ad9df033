/*
 * Each row is a BrandItem of one of two types. Headers render as a pinned section title, and
 * brands render as a name with a logo that can be hidden. The adapter keeps one selected position:
 * tapping a brand row stores it, redraws the list so only that row is marked, and passes the row's
 * bean to the listener. Logos load through the shared image loader with default pictures.
 */
package com.zalremex.chejia.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.view.PinnedSectionListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Brands with their logos under pinned letter headers. A tap marks the row selected and tells the
 * listener.
 */
public class BrandListAdapter extends BaseChejiaAdapter implements PinnedSectionListView.PinnedSectionAdapter {
	private CarBrandAdapter.OnBrandSelectedListener listener;
	/**
	 * -1 means no row is selected. The value counts list positions, and header rows are included
	 * in that count.
	 */
	private int selectedPosition = -1;

	/** A list row: type 0 is a brand (bean), type 1 a section header (title). */
	public static class BrandItem {
		/**
		 * getItemViewType returns this value directly, so only 0 and 1 fit the two view types that
		 * getViewTypeCount declares.
		 */
		public int type;
		/**
		 * Holds the header text on a header row and the brand name on a brand row.
		 */
		public String title;
		/**
		 * The constructor does not set this, so it stays null unless assigned. Brand rows need it
		 * for the logo and for the listener.
		 */
		public CarBrandBean bean;

		public BrandItem(int type, String title) {
			this.type = type;
			this.title = title;
		}
	}

	public BrandListAdapter(Activity activity, ArrayList<BrandItem> items) {
		super(activity, items);
		// Replaces the base options. Logos are cached in memory only, and the default logo shows
		// while loading, for a null uri and when loading fails.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.default_logo).showImageForEmptyUri(R.drawable.default_logo)
				.showImageOnFail(R.drawable.default_logo).build();
	}

	/**
	 * Shows a brand's logo: a URL as it is, a file name from the logo folder the car DB's logos
	 * are unpacked to.
	 */
	public static void displayLogo(Activity activity, CarBrandBean brand, ImageView view, DisplayImageOptions options) {
		// Stays null for a brand without a logo, so the options' empty-uri picture shows.
		String uri = null;
		if (!TextUtils.isEmpty(brand.logo)) {
			// For example, a logo named "abc.png" becomes the file uri of logo/abc.png under the
			// app's files directory.
			uri = brand.logo.startsWith("http") ? brand.logo
					: Uri.fromFile(new File(new File(activity.getFilesDir(), "logo"), brand.logo)).toString();
		}
		ImageLoader.getInstance().displayImage(uri, view, options);
	}

	public void setListener(CarBrandAdapter.OnBrandSelectedListener listener) {
		this.listener = listener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/** Series rows show no logo. */
	protected boolean showsLogo() {
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((BrandItem) getItem(position)).type;
	}

	@Override
	public boolean isItemViewPinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BrandItem item = (BrandItem) getItem(position);
		if (item.type == 1) {
			TextView header = (TextView) (convertView != null ? convertView
					: inflater.inflate(R.layout.rate_section_item, parent, false));
			header.setText(item.title);
			return header;
		}
		View row = convertView != null ? convertView : inflater.inflate(R.layout.car_brand_list_item, parent, false);
		((TextView) row.findViewById(R.id.car_brand_item_name)).setText(item.title);
		ImageView logo = (ImageView) row.findViewById(R.id.car_brand_item_logo);
		// showsLogo lets a subclass hide the logo. GONE also gives up the logo's space in the row.
		logo.setVisibility(showsLogo() ? View.VISIBLE : View.GONE);
		if (showsLogo()) {
			displayLogo((Activity) context, item.bean, logo, displayOptions);
		}
		// Set on every bind, because a recycled row may still carry the selected state of another
		// position.
		row.setSelected(position == selectedPosition);
		// Each bind attaches a fresh listener that captures this row's position and item,
		// replacing the one left from the row's earlier use.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				// The listener is read at click time, so a later setListener still applies, and an
				// unset listener is skipped.
				if (listener != null) {
					listener.onBrandSelected(item.bean);
				}
			}
		});
		return row;
	}
}
