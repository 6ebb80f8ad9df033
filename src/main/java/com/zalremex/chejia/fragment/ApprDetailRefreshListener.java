/*
 * Loads the next page of the appraisal detail history when the user pulls up. Pulling up runs a
 * getApprInfo task on the fragment with its appraisal id and page index, while pulling down does
 * nothing.
 */
package com.zalremex.chejia.fragment;

import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;

class ApprDetailRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>
{
	final ApprDetailHistoryFragment fragment;

	ApprDetailRefreshListener(ApprDetailHistoryFragment detailFragment)
	{
		this.fragment = detailFragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// The two params are the appraisal id and the page index as text, so pageIndex 2 is sent
		// as "2".
		String[] params = new String[2];
		params[0] = this.fragment.apprId;
		params[1] = (this.fragment.pageIndex + "");
		this.fragment.new FragmentHttpTask(this.fragment.getActivity(), "getApprInfo", true).execute(params);
	}
}
