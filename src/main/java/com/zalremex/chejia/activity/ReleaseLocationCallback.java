/*
 * Receives the result of a location lookup for the release screen. On success it stores the city
 * name and the cached city id for the post, and shows the street, or the city when the street is
 * empty. On failure it shows a retry hint.
 */
package com.zalremex.chejia.activity;

import android.text.TextUtils;

import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.LocationHelper;

/**
 * Shows where the poster is and keeps its city for the post.
 */
class ReleaseLocationCallback implements LocationHelper.LocationCallback {
	final CarSourceReleaseActivity activity;

	ReleaseLocationCallback(CarSourceReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(LocationBean location) {
		activity.cityName = location.city;
		// The id is read from LocationHelper's cache, not from the location passed in.
		activity.cityId = LocationHelper.getCachedCityId();
		activity.addrText.setText(TextUtils.isEmpty(location.street) ? location.city : location.street);
	}

	@Override
	public void onFailure() {
		activity.addrText.setText("定位失败，点击右侧按钮重试");
	}
}
