package com.zalremex.chejia.activity;

/**
 * Slides the appraiser panel out.
 */
class o implements Runnable {
	final ChooseBuySellActivity activity;

	o(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.slideUp(activity.apprView);
	}
}
