package com.zalremex.chejia.activity;

/**
 * Slides the appraiser panel in.
 */
class l implements Runnable {
	final ChooseBuySellActivity activity;

	l(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideDown(activity.apprView);
	}
}
