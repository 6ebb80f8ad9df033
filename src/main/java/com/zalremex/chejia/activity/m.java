package com.zalremex.chejia.activity;

/**
 * Slides the buy panel out.
 */
class m implements Runnable {
	final ChooseBuySellActivity activity;

	m(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideUp(activity.buyView);
	}
}
