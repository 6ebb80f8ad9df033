/*
 * Reads one type of rate history from the local database on its own thread. It hands the list to
 * RateLoadRunnable on the UI thread, which updates the fragment's views. showFailedView passes
 * through unchanged to pick the view shown for an empty result.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;

import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.LocalDbUtils;

import java.util.ArrayList;

class RateLoadThread extends Thread
{
	final TabRateHistoryFragment fragment;

	final boolean showFailedView;

	RateLoadThread(TabRateHistoryFragment historyFragment, boolean showFailedView)
	{
		this.fragment = historyFragment;
		this.showFailedView = showFailedView;
	}

	@Override
	public void run()
	{
		// Show the loading view only if loading takes longer than two seconds
		this.fragment.handler.sendEmptyMessageDelayed(1, 2000L);
		ArrayList<RateResult> carList = LocalDbUtils.getRateHistory(this.fragment.type);
		Activity activity = this.fragment.getActivity();
		// No UI work is posted when the fragment has no activity or its activity is finishing.
		if (activity != null && !activity.isFinishing())
		{
			activity.runOnUiThread(new RateLoadRunnable(this, carList));
		}
	}
}
