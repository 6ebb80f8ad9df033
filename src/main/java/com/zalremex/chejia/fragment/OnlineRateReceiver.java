/*
 * Reloads every appraiser from the cache into the fragment's list and adapter when a status-update
 * broadcast arrives, and ignores every other broadcast.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalremex.chejia.im.chat.ChatIntents;

class OnlineRateReceiver extends BroadcastReceiver
{
	final TabRateOnlineFragment fragment;

	OnlineRateReceiver(TabRateOnlineFragment onlineFragment)
	{
		this.fragment = onlineFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (ChatIntents.isStatusUpdate(intent))
		{
			// The fragment's list is replaced rather than merged before the adapter is updated.
			this.fragment.appraisers = this.fragment.appraiserCache.listAppraisers(-1);
			this.fragment.adapter.updateData(this.fragment.appraisers, true);
		}

	}
}
