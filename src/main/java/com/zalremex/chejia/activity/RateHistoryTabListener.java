package com.zalremex.chejia.activity;

import android.widget.RadioGroup;

/**
 * The checked tab (the radio's place in the group) picks the history page.
 */
class RateHistoryTabListener implements RadioGroup.OnCheckedChangeListener {
	final RateHistoryActivity activity;

	RateHistoryTabListener(RateHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
	}
}
