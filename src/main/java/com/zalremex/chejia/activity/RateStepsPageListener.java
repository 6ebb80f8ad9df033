package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

/**
 * The shown step picks the buttons: submit on the last step, next on the others.
 */
class RateStepsPageListener implements ViewPager.OnPageChangeListener {
	final RateDetailStepsActivity activity;

	RateStepsPageListener(RateDetailStepsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.flipper.setDisplayedChild(position == activity.damages.size() - 1 ? 1 : 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
