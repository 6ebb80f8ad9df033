/*
 * Moves the home banner forward one page with a smooth scroll each time message 10 arrives, then
 * schedules the next step so that auto-play continues.
 */
package com.zalremex.chejia.fragment;

import android.os.Handler;
import android.os.Message;

class HomeBannerHandler extends Handler
{
	final TabHomeFragment fragment;

	HomeBannerHandler(TabHomeFragment homeFragment)
	{
		this.fragment = homeFragment;
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message.what == 10)
		{
			this.fragment.bannerPager.setCurrentItem(this.fragment.bannerPager.getCurrentItem() + 1, true);
			this.fragment.scheduleAutoPlay();
		}
	}
}
