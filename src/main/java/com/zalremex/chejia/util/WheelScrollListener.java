/*
 * Flags the owner as busy while a wheel scrolls and, once scrolling stops, rebuilds the city wheel
 * for whichever province is selected.
 */
package com.zalremex.chejia.util;

import android.util.Log;

import com.zalremex.chejia.view.wheel.OnWheelScrollListener;
import com.zalremex.chejia.view.wheel.WheelView;

class WheelScrollListener implements OnWheelScrollListener {
	WheelScrollListener(RateInputView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		owner.pending = true;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		owner.pending = false;
		Log.i("onScrollingFinished", wheel.getCurrentItem() + "");
		// Uses the province wheel's position, whichever wheel reported the stop.
		RateInputView.updateCityWheel(owner, owner.provinceWheel.getCurrentItem());
	}

	final RateInputView owner;
}
