package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.CityPicker;

/**
 * Selection callback for the CityPicker.
 * Shows the picked name and stores the picked id.
 */
class HelpSellSelectListener implements CityPicker.HelpSellSelectCallback {
    final HelpSellActivity activity;

    HelpSellSelectListener(HelpSellActivity activity) {
        this.activity = activity;
    }

    /**
     * The name goes only to the view, and the id only to the field.
     */
    @Override
    public void onCitySelected(String cityName, int cityId) {
        activity.cityText.setText(cityName);
        activity.cityId = cityId;
    }
}
