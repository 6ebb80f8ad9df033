/*
 * Renders each damage in the given list as a car_damage_tab TextView that holds the damage's name.
 * Count, items and ids come from the base adapter over that same list.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarDamageBean;

import java.util.ArrayList;

/**
 * The tabs of the detailed rating: one per damage title, showing its name.
 */
public class CarDamageAdapter extends BaseChejiaAdapter {

	public CarDamageAdapter(Context context, ArrayList<CarDamageBean> damages) {
		super(context, damages);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled tab is reused as it is; only its text changes.
		TextView tab = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.car_damage_tab, parent, false));
		tab.setText(((CarDamageBean) getItem(position)).name);
		return tab;
	}
}
