package com.zalremex.chejia.activity;

/**
 * Slides the buy panel in.
 */
class j implements Runnable {
	final ChooseBuySellActivity activity;

	j(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideDown(activity.buyView);
	}
}
