/*
 * Keeps the tab row in step with the pager: page 0 checks the left tab and any other page checks
 * the right one. SubscribeDetailTabListener does the reverse, so a swipe and a tap each end on the
 * same page and tab.
 */
package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

import com.zalremex.chejia.R;

/**
 * Checks the tab of the page swiped to.
 */
class SubscribeDetailPageListener implements ViewPager.OnPageChangeListener {
    final SubscribeDetailActivity activity;

    SubscribeDetailPageListener(SubscribeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabGroup.check(position == 0 ? R.id.sub_detail_chekleft : R.id.sub_detail_chekright);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
