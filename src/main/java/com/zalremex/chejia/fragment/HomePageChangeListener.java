/*
 * Keeps the home banner's dots and auto-play in step with the pager. Selecting a page highlights
 * its dot, and scroll state changes pause or resume auto-play.
 */
package com.zalremex.chejia.fragment;

import android.support.v4.view.ViewPager;

class HomePageChangeListener implements ViewPager.OnPageChangeListener
{
	final TabHomeFragment fragment;

	HomePageChangeListener(TabHomeFragment homeFragment)
	{
		this.fragment = homeFragment;
	}

	@Override
	public void onPageSelected(int position)
	{
		this.fragment.selectDot(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels)
	{
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		// The idle state reschedules auto-play; any other state removes the pending message 10.
		if (state == ViewPager.SCROLL_STATE_IDLE)
		{
			this.fragment.scheduleAutoPlay();
		}
		else
		{
			// Removing the pending message 10 while the user drags or settles stops an automatic
			// page change during the swipe.
			this.fragment.autoPlayHandler.removeMessages(10);
		}

	}
}
