package com.zalremex.chejia.fragment;

import android.view.View;

import java.util.ArrayList;

class RateLoadRunnable implements Runnable
{
	final ArrayList rateList;

	final RateLoadThread thread;

	RateLoadRunnable(RateLoadThread loadThread, ArrayList results)
	{
		this.thread = loadThread;
		this.rateList = results;
	}

	@Override
	public void run()
	{
	    // Removing message 1 means loads under two seconds never show loading, and message 2 then
	    // dismisses the loading dialog.
	    this.thread.fragment.handler.removeMessages(1);
        this.thread.fragment.handler.sendEmptyMessage(2);
		// An empty result shows the failed view or the no-data view, depending on showFailedView.
		if (this.rateList.size() > 0)
		{
			this.thread.fragment.historyAdapter.updateData(this.rateList, true);
			this.thread.fragment.swipeListView.setFooterDividersEnabled(true);
		}
		else
		{
			if (this.thread.showFailedView)
			{
				this.thread.fragment.loadFailedView.setVisibility(View.VISIBLE);
			}
			else
			{
				this.thread.fragment.noDataView.setVisibility(View.VISIBLE);
			}

			this.thread.fragment.swipeListView.setFooterDividersEnabled(false);
		}
	}
}
