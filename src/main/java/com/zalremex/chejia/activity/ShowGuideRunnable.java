/*
 * When run, opens a TipDialog over the rating steps screen. The dialog shows the guide text read
 * from the string resources.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.R;
import com.zalremex.chejia.view.TipDialog;

/**
 * Shows the detailed rating's first-use guide.
 */
class ShowGuideRunnable implements Runnable {
	final RateDetailStepsActivity activity;

	ShowGuideRunnable(RateDetailStepsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		TipDialog.show(activity, activity.getString(R.string.rate_steps_guide));
	}
}
