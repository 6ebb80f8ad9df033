/*
 * Wraps the screen's slideDown call for the buy panel in a Runnable so it can run later.
 */
package com.zalremex.chejia.activity;

/**
 * Slides the buy panel in.
 */
class SlideDownBuyRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	SlideDownBuyRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideDown(activity.buyView);
	}
}
