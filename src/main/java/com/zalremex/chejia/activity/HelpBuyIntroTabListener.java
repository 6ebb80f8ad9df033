/*
 * Pairs with HelpBuyIntroPageListener: a checked radio turns the pager to the page whose index is
 * the radio's place in the group, not its id.
 */
package com.zalremex.chejia.activity;

import android.widget.RadioGroup;

/**
 * Shows the page of the tab checked.
 */
class HelpBuyIntroTabListener implements RadioGroup.OnCheckedChangeListener {
	final HelpBuyIntroduction activity;

	HelpBuyIntroTabListener(HelpBuyIntroduction activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.viewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
	}
}
