/*
 * Fetches sub source lists with getSubSource for the fragment. Pulling down reloads from the start
 * and pulling up fetches the items after lastId. Each sends the source type, a start id and subId
 * as text. Unlike the car market listener, no loading flag guards these requests.
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

class SubSourceRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	final SubSourceListFragment fragment;

	SubSourceRefreshListener(SubSourceListFragment listFragment)
	{
		this.fragment = listFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// onPullDownToRefresh sends "0" where onPullUpToRefresh sends lastId, and sets refreshType 1
		// instead of 10.
		this.fragment.refreshType = 1;
		// For example, a pull-down with sourceType 2 and subId 7 sends ["2", "0", "7"].
		String[] params = new String[3];
		params[0] = (this.fragment.sourceType + "");
		params[1] = "0";
		params[2] = (this.fragment.subId + "");
		this.fragment.new FragmentHttpTask(this.fragment.getActivity(), "getSubSource", false).execute(params);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pulling up with lastId "42" sends ["2", "42", "7"] for the same fragment.
		this.fragment.refreshType = 10;
		String[] params = new String[3];
		params[0] = (this.fragment.sourceType + "");
		params[1] = this.fragment.lastId;
		params[2] = (this.fragment.subId + "");
		this.fragment.new FragmentHttpTask(this.fragment.getActivity(), "getSubSource", false).execute(params);
	}
}
