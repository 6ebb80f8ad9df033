/*
 * Wraps the screen's slideUp call for the appraiser panel in a Runnable so it can run later.
 */
package com.zalremex.chejia.activity;

/**
 * Slides the appraiser panel out.
 */
class SlideUpApprRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	SlideUpApprRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideUp(activity.apprView);
	}
}
