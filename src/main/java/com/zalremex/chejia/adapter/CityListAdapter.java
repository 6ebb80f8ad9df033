/*
 * Shows CityListItem rows of two kinds in a PinnedSectionListView: type 1 rows are letter headers,
 * which the list pins, and type 0 rows are places. getItemViewType returns the item's own type, so
 * the list hands getView only a recycled view of the same kind. Each place row gets a fresh click
 * listener bound to its current position and CityData, so a reused row never reports the place it
 * showed before.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.view.PinnedSectionListView;

import java.util.ArrayList;

/**
 * Provinces under pinned letter headers; a tapped row goes to the CityListListener.
 */
public class CityListAdapter extends BaseChejiaAdapter implements PinnedSectionListView.PinnedSectionAdapter {
	private CityListListener listener;

	public interface CityListListener {
		void onSelect(int position, CityData city);
	}

	public static class CityData {
		public int id;
		public String name;

		public CityData(CityBean bean) {
			id = bean.id;
			name = bean.area_name;
		}
	}

	/** A list row: type 0 is a place (cityData), type 1 a section header. */
	public static class CityListItem {
		public int type;
		public String text;
		public CityData cityData;

		public CityListItem(int type, String text) {
			this.type = type;
			this.text = text;
		}
	}

	public CityListAdapter(Context context, ArrayList<CityListItem> items) {
		super(context, items);
	}

	public void setCityListListener(CityListListener listener) {
		this.listener = listener;
	}

	@Override
	public int getViewTypeCount() {
		// Two kinds, so every item's type must be 0 or 1, the only values ListView accepts here.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((CityListItem) getItem(position)).type;
	}

	@Override
	public boolean isItemViewPinned(int viewType) {
		return viewType == 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CityListItem item = (CityListItem) getItem(position);
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(
				item.type == 1 ? R.layout.rate_section_item : R.layout.city_list_item, parent, false));
		view.setText(item.text);
		// Headers get no click listener. A tap on a place row while no CityListListener is set is
		// ignored.
		if (item.type != 1) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSelect(position, item.cityData);
					}
				}
			});
		}
		return view;
	}
}
