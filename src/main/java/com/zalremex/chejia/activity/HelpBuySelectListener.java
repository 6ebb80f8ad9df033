package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.CityPicker;

/**
 * Shows the picked city; its id is the city the help-buy request is sent with.
 */
class HelpBuySelectListener implements CityPicker.HelpSellSelectCallback {
	final HelpBuyActivity activity;

	HelpBuySelectListener(HelpBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCitySelected(String cityName, int cityId) {
		activity.cityText.setText(cityName);
		activity.cityId = cityId;
	}
}
