package com.zalremex.chejia.activity;

/**
 * Closes the help-buy form once the result screen is up.
 */
class HelpBuyFinishTask implements Runnable {
	final HelpBuyActivity activity;

	HelpBuyFinishTask(HelpBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
