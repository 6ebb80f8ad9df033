/*
 * Chains AlertDialogs built from LocalDbUtils data. showPicker lists the provinces. Tapping a
 * province loads its cities by the province id and opens a second list. Tapping a city, or a
 * province that has no cities, sends that entry's area_name and id to the listener.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.util.LocalDbUtils;

import java.util.ArrayList;

/**
 * Picks a city from the city DB: a list of provinces, then the cities of the chosen one. A
 * province without cities is itself the choice.
 */
public class CityPicker {

	public interface HelpSellSelectCallback {
		void onCitySelected(String cityName, int cityId);
	}

	private final Activity activity;
	private HelpSellSelectCallback listener;

	public CityPicker(Activity activity) {
		this.activity = activity;
	}

	public void setOnSelectListener(HelpSellSelectCallback listener) {
		this.listener = listener;
	}

	public void showPicker() {
		showList(R.string.market_pick_province, LocalDbUtils.getProvinces(), true);
	}

	/**
	 * The provinces flag decides whether a tap drills down. City lists are shown with false, so a
	 * tap on a city always ends the chain.
	 */
	private void showList(int title, final ArrayList<CityBean> places, final boolean provinces) {
		String[] names = new String[places.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = places.get(i).area_name;
		}
		new AlertDialog.Builder(activity).setTitle(title).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CityBean place = places.get(which);
				// A null or empty result makes the tapped province itself the selection.
				ArrayList<CityBean> cities = provinces ? LocalDbUtils.getCitiesByParentId(place.id) : null;
				if (cities != null && !cities.isEmpty()) {
					showList(R.string.market_pick_city, cities, false);
				} else if (listener != null) {
					// With no listener set, the final tap does nothing.
					listener.onCitySelected(place.area_name, place.id);
				}
			}
		}).show();
	}
}
