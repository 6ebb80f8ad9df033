package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

import com.zalremex.chejia.view.ApprDetailView;

/**
 * Page change listener for the ViewPager.
 * Updates the current tab and passes the selected page's item to the pull view.
 */
class ApprCenterPageListener implements ViewPager.OnPageChangeListener {
    /**
     * Each tab's fragment must implement ApprDetailItem, or the cast on page selection throws.
     */
    final ApprCenterActivity activity;

    ApprCenterPageListener(ApprCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // currentTab is set before highlighting, so highlightTab and the pull view see the new
        // page. The pull view is given the selected page's item.
        activity.currentTab = position;
        activity.highlightTab(position);
        ApprDetailView.ApprDetailItem item = (ApprDetailView.ApprDetailItem) activity.fragments.get(position);
        activity.apprView.setIsReadyForPull(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
