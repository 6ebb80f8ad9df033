/*
 * Wraps the screen's slideDown call for the sell panel in a Runnable so it can run later.
 */
package com.zalremex.chejia.activity;

/**
 * Slides the sell panel in.
 */
class SlideDownSellRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	SlideDownSellRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideDown(activity.sellView);
	}
}
