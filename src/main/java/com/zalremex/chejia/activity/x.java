package com.zalremex.chejia.activity;

/**
 * Closes the help-buy form once the result screen is up.
 */
class x implements Runnable {
	final HelpBuyActivity activity;

	x(HelpBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
