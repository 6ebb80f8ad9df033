package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.LocationHelper;

/**
 * The device's city limits a new subscription: its id from the city DB becomes the city_id
 * parameter. Without a fix, or for a city the DB lacks, the parameter stays empty (any city).
 */
class SubscribeLocationCallback implements LocationHelper.LocationCallback {
    final SubscribeAddActivity activity;

    SubscribeLocationCallback(SubscribeAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LocationBean location) {
        int cityId = LocationHelper.getCachedCityId();
        activity.cityIdParam = cityId > 0 ? cityId + "" : "";
    }

    @Override
    public void onFailure() {
    }
}
