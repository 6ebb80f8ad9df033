package com.zalremex.chejia.fragment;

import android.os.Handler;
import android.os.Message;

class RateHistoryHandler extends Handler
{
	final TabRateHistoryFragment fragment;

	RateHistoryHandler(TabRateHistoryFragment historyFragment)
	{
		this.fragment = historyFragment;
	}

	@Override
	public void handleMessage(Message message)
	{
		// A what of 1 shows loading; any other what, such as 2, dismisses the loading dialog.
		if (message.what == 1)
		{
			this.fragment.showLoading();
		}
		else
		{
			this.fragment.dismissLoading();
		}
	}
}
