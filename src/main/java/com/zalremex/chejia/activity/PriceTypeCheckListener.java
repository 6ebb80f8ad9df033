package com.zalremex.chejia.activity;

import android.widget.RadioGroup;

import com.zalremex.chejia.R;

/**
 * The condition radio (r1 poor, r2 fair, r3 better) picks the price that is shown, marked on the
 * scale and later shared.
 */
class PriceTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final RateResultActivity activity;

	PriceTypeCheckListener(RateResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		float price = activity.result.price;
		if (checkedId == R.id.r1) {
			price = activity.result.poor;
		} else if (checkedId == R.id.r3) {
			price = activity.result.better;
		}
		activity.price = price;
		activity.priceView.setText(price + "万");
		activity.priceCursor.setPrices(activity.result.poor, activity.result.price, activity.result.better,
				price, activity.result.new_price);
	}
}
