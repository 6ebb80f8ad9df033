/*
 * Animates the home screen's access count when message 110 arrives. It reposts itself every 100 ms
 * until three seconds have passed since lastRefreshTime.
 */
package com.zalremex.chejia.fragment;

import android.os.Handler;
import android.os.Message;

class HomeCountHandler extends Handler
{
	final TabHomeFragment fragment;

	HomeCountHandler(TabHomeFragment homeFragment)
	{
		this.fragment = homeFragment;
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message.what == 110)
		{
			// Counts the number up to its final value over three seconds
			double elapsed = System.currentTimeMillis();
			elapsed -= this.fragment.lastRefreshTime;
			double progress = elapsed / 3000.0D;
			if (progress <= 1.0D)
			{
				// For example, 1500 ms elapsed gives a progress of 0.5, so a count of 800 shows
				// 400, and the else branch finally shows the exact value.
				String text = (int) (progress * this.fragment.accessCount.longValue()) + "";
				this.fragment.numberText.setText(text);
				this.fragment.refreshHandler.sendEmptyMessageDelayed(110, 100L);
			}
			else
			{
				String text = String.valueOf(this.fragment.accessCount);
				this.fragment.numberText.setText(text);
			}
		}
	}
}
