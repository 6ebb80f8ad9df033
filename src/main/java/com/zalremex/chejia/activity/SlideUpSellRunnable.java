/*
 * Wraps the screen's slideUp call for the sell panel in a Runnable so it can run later.
 */
package com.zalremex.chejia.activity;

/**
 * Slides the sell panel out.
 */
class SlideUpSellRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	SlideUpSellRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideUp(activity.sellView);
	}
}
