package com.zalremex.chejia.activity;

import android.widget.RadioGroup;

import com.zalremex.chejia.R;

/**
 * The left tab shows the first page of matches, the other tab the second.
 */
class SubscribeDetailTabListener implements RadioGroup.OnCheckedChangeListener {
    final SubscribeDetailActivity activity;

    SubscribeDetailTabListener(SubscribeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.pager.setCurrentItem(checkedId == R.id.sub_detail_chekleft ? 0 : 1);
    }
}
