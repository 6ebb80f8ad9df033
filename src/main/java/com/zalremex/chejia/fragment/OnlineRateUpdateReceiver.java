/*
 * Handles the result of an appraiser list refresh. It always ends the pull-to-refresh first. On
 * success it takes the list from the cache. On failure with nothing shown it tries the stored
 * list. It then shows the empty view only when the list is null or empty.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.im.chat.ChatIntents;

import java.util.ArrayList;

class OnlineRateUpdateReceiver extends BroadcastReceiver
{
	final TabRateOnlineFragment fragment;

	OnlineRateUpdateReceiver(TabRateOnlineFragment onlineFragment)
	{
		this.fragment = onlineFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.fragment.endRefresh();
		if (ChatIntents.isSuccess(intent))
		{
			// On success, an empty appraiserCache keeps the current list instead of clearing it.
			if (!this.fragment.appraiserCache.isEmpty())
			{
				this.fragment.appraisers = this.fragment.appraiserCache.listAppraisers(-1);
				this.fragment.adapter.updateData(this.fragment.appraisers, true);
			}
		}
		else if (this.fragment.appraisers == null || this.fragment.appraisers.isEmpty())
		{
			// Fall back to the stored appraiser list when the update failed
			ArrayList<AppraiserBean> restored = this.fragment.appraiserCache.restore();
			if (restored != null)
			{
				this.fragment.appraisers = restored;
				this.fragment.adapter.updateData(this.fragment.appraisers, true);
			}
		}

		// Every path reaches this check, and a failure while a list is already shown keeps that
		// list and hides the empty view.
		if (this.fragment.appraisers != null && !this.fragment.appraisers.isEmpty())
		{
			this.fragment.emptyView.setVisibility(View.GONE);
		}
		else
		{
			this.fragment.emptyView.setVisibility(View.VISIBLE);
		}

	}
}
