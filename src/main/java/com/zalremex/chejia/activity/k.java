package com.zalremex.chejia.activity;

/**
 * Slides the sell panel in.
 */
class k implements Runnable {
	final ChooseBuySellActivity activity;

	k(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideDown(activity.sellView);
	}
}
