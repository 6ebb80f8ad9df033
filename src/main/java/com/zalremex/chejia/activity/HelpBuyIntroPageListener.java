/*
 * Keeps the intro screen's radio tabs in step with its pager by checking the radio at the selected
 * page's index.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

/**
 * Checks the tab of the page shown.
 */
class HelpBuyIntroPageListener implements ViewPager.OnPageChangeListener {
	final HelpBuyIntroduction activity;

	HelpBuyIntroPageListener(HelpBuyIntroduction activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * The group's children must be RadioButtons in page order, one per page.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) activity.radioGroup.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
