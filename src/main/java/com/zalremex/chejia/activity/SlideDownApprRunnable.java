/*
 * Wraps the screen's slideDown call for the appraiser panel in a Runnable so it can run later.
 */
package com.zalremex.chejia.activity;

/**
 * Slides the appraiser panel in.
 */
class SlideDownApprRunnable implements Runnable {
	final ChooseBuySellActivity activity;

	SlideDownApprRunnable(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideDown(activity.apprView);
	}
}
