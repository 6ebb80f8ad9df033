package com.zalremex.chejia.activity;

/**
 * Slides the sell panel out.
 */
class n implements Runnable {
	final ChooseBuySellActivity activity;

	n(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideUp(activity.sellView);
	}
}
