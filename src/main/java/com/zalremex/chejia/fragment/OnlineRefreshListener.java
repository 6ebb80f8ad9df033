/*
 * On pull-down, logs the refresh and calls ensureOnline on the shared ChatManager with the current
 * activity. Pull-up does nothing, so this list has no paging.
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.util.LogUtil;
import com.iss.view.pulltorefresh.PullToRefreshBase;

class OnlineRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	final TabRateOnlineFragment fragment;

	OnlineRefreshListener(TabRateOnlineFragment onlineFragment)
	{
		this.fragment = onlineFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		LogUtil.info("刷新评估师列表...");
		ChatManager.getOrCreateInstance().ensureOnline(this.fragment.getActivity());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}
}
