/*
 * Follows the chat screen's pager: a newly selected page becomes currentTab and updates the tab
 * state, while scroll offsets and scroll state changes are ignored.
 */
package com.zalremex.chejia.fragment;

import android.support.v4.view.ViewPager;

class ChatPageChangeListener implements ViewPager.OnPageChangeListener {
    final TabChatFragment fragment;

    ChatPageChangeListener(TabChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.currentTab = position;
        this.fragment.updateTabState(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
