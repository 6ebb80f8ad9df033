/*
 * Lists online appraisers from AppraiserCache and keeps the list current through local broadcasts.
 * initFragmentData registers two receivers, builds the adapter, then fills it from the cache or,
 * when the cache is empty, from its restored copy. An empty view shows whenever appraisers is null
 * or empty. Both receivers are unregistered in onDestroy.
 */
package com.zalremex.chejia.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.OnlineAppraiserAdapter;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.im.chat.AppraiserCache;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.ScreenUtil;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class TabRateOnlineFragment extends BaseFragment {

	ArrayList<AppraiserBean> appraisers;
	OnlineAppraiserAdapter adapter;
	AppraiserCache appraiserCache;
	
	/**
	 * Built with this fragment; registered in initFragmentData and unregistered in onDestroy.
	 */
	BroadcastReceiver imReceiver = new OnlineRateReceiver(this);
	
	private BroadcastReceiver appraiserReceiver = new OnlineRateUpdateReceiver(this);

	private PullToRefreshListView refreshList;
	private ListView appraiserListView;
	private LocalBroadcastManager localBroadcastManager;
	View emptyView;
	/**
	 * Obtained in onActivityCreated and used only for unregistering. getInstance returns one
	 * shared manager per application, so this is the same manager the receivers were registered
	 * with.
	 */
	LocalBroadcastManager localBroadcastManagerRef;
	
	@Override
	public void initViews() {
		setLayoutId(R.layout.rate_online);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initListeners() {
		refreshList = (PullToRefreshListView)findViewInRoot(R.id.rate_online_list);
		
    	appraiserListView = refreshList.getRefreshableView();
        appraiserListView.setDivider(getResources().getDrawable(R.drawable.line));
        // The divider is one density unit in pixels, but at least 1. Density 0.75 casts to 0 and
        // becomes 1; density 3 gives 3.
        appraiserListView.setDividerHeight(Math.max((int) ScreenUtil.density, 1));
        appraiserListView.setSelector(R.drawable.selected);
        appraiserListView.setCacheColorHint(Color.TRANSPARENT);
        
        emptyView = findViewInRoot(R.id.no_data);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		localBroadcastManagerRef = LocalBroadcastManager.getInstance(getActivity());
	}
	
	@Override
	public void initFragmentData() {
		appraiserCache = AppraiserCache.getInstance();
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		localBroadcastManager.registerReceiver(appraiserReceiver, new IntentFilter("com.zalremex.action.appraisers"));
		localBroadcastManager.registerReceiver(imReceiver, ChatIntents.statusUpdateFilter());
		initList();
		loadAppraisers();
	}
	
	private void loadAppraisers() {
		// A filled cache wins, and listAppraisers(-1) supplies the list.
		if(!appraiserCache.isEmpty()) {
			appraisers = appraiserCache.listAppraisers(-1);
			adapter.setItems(appraisers, true);
		} else {
			// Otherwise the restored copy is used if present. A null restore leaves appraisers
			// unchanged, null on first load, so the empty view shows.
			ArrayList<AppraiserBean> pre = appraiserCache.restore();
			if(pre != null) {
				appraisers = pre;
				adapter.setItems(appraisers, true);
			}
		}
		updateEmptyView();
	}


	private void updateEmptyView() {
		if(appraisers == null || appraisers.isEmpty())
			emptyView.setVisibility(View.VISIBLE);
		else 
			emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateEmptyView();
		// While nothing is listed, every resume asks the cache to broadcast again. The appraiserCache
		// check covers a resume before initFragmentData.
		if((appraisers == null || appraisers.isEmpty()) && appraiserCache != null) {
			appraiserCache.broadcastManagerIntent(getActivity());
		}
	}
	
	protected void endRefresh() {
		LogUtil.log("dismissLoading...");
		// Completes only an active refresh, so calling endRefresh with no pull in progress does
		// nothing.
		if(refreshList.isRefreshing()) {
			refreshList.onRefreshComplete();
		}
	}

	private void initList() {
    	adapter = new OnlineAppraiserAdapter(getActivity());
		appraiserListView.setAdapter(adapter);
		appraiserListView.setOnItemClickListener(new OnlineAppraiserItemClickListener(this));
		refreshList.setOnRefreshListener(new OnlineRefreshListener(this));
	}
	
	@Override
	public void onDestroy() {
		// The null check covers a fragment destroyed before onActivityCreated ran.
		if(localBroadcastManagerRef != null) {
			localBroadcastManagerRef.unregisterReceiver(appraiserReceiver);
			localBroadcastManagerRef.unregisterReceiver(imReceiver);
		}
		super.onDestroy();
	}
}
