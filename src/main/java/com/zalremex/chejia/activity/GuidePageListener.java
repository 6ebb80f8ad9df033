package com.zalremex.chejia.activity;

import android.support.v4.view.ViewPager;

/**
 * Page listener of the guide pages. The pages need no work on a page change: the fling check reads
 * the pager's current item itself.
 */
class GuidePageListener implements ViewPager.OnPageChangeListener {
    final GuidPagesActivity activity;

    GuidePageListener(GuidPagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
