package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.TabPageIndicator;

/**
 * A tapped step tab shows the step's buttons: submit on the last step, next on the others.
 */
class RateStepsTabListener implements TabPageIndicator.OnSelectListener {
	final RateDetailStepsActivity activity;

	RateStepsTabListener(RateDetailStepsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int position) {
		activity.flipper.setDisplayedChild(position == activity.damages.size() - 1 ? 1 : 0);
	}
}
