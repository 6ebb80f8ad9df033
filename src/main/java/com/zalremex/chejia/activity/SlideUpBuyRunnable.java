/*
 * Wraps the screen's slideUp call for the buy panel in a Runnable so it can run later.
 */
package com.zalremex.chejia.activity;

/**
 * Slides the buy panel out.
 */
class SlideUpBuyRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	SlideUpBuyRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideUp(activity.buyView);
	}
}
