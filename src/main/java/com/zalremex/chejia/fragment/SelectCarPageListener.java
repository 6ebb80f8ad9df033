package com.zalremex.chejia.fragment;

import android.support.v4.view.ViewPager;

class SelectCarPageListener implements ViewPager.OnPageChangeListener {
    final SelectCarFragment fragment;

    SelectCarPageListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int pos) {
        fragment.selectPageDot(pos);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1,
                  int arg2) {

    }

    /**
     * headerActive is true while the pager is dragged or settling, and false only once it is idle.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            fragment.headerActive = true;
        } else {
            fragment.headerActive = false;
        }
    }
}
