/*
 * Runs on the UI thread after the province list loads. It binds the list to the province wheel,
 * selects the first province, fills the city wheel for index 0 and shows the city popup at the
 * owner's popup top.
 */
package com.zalremex.chejia.util;

import android.view.Gravity;

class PickerUpdateTask implements Runnable {
	PickerUpdateTask(DataLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.owner.provinceWheel.setViewAdapter(loader.owner.new CityWheelAdapter(loader.owner.getActivity(), loader.owner.provinces));
		loader.owner.provinceWheel.setCurrentItem(0);

		RateInputView.updateCityWheel(loader.owner, 0);

		loader.owner.cityPopup.showAtLocation(loader.owner.getActivity().getWindow().getDecorView(), Gravity.TOP, 0, loader.owner.getPopupTop());
	}


	final DataLoadThread loader;
}
