/*
 * Shows one type of rating history as a paged, swipe-to-delete list. FragmentHttpTask requests
 * feed onDataLoaded, which routes by method name. getRateHistory pages fill the adapter and decide
 * whether pulling up loads more. A deleteRateHistory reply removes the row at deletePosition from
 * the adapter and the local database. A failed request, or an empty first page, starts a
 * RateLoadThread instead.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.RateHistoryAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.net.LoadingDialog;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.SwipeListView;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshSwipListView;

import java.util.ArrayList;

public class TabRateHistoryFragment extends BaseFragment implements RateHistoryAdapter.OnRateDeleteListener {
	
	/**
	 * Set from the "i" argument by newInstance and restored from "type" in saved state. It is sent
	 * with every request and decides whether pages are cached locally.
	 */
	int type;
	RateHistoryAdapter historyAdapter;

	private PullToRefreshSwipListView pullRefreshList;
	
	/**
	 * Index of the row whose delete request was last started. It is read back when the
	 * deleteRateHistory reply arrives.
	 */
	private int deletePosition;
	/**
	 * Page cursor sent with each history request. It starts at "0" and becomes the last_id of the
	 * latest non-empty page.
	 */
	String lastId = "0";
	SwipeListView swipeListView;
	private LoadingDialog loadingDialog;
	
	Handler handler = new RateHistoryHandler(this);
	
	private void readArguments() {
		 Bundle args = getArguments();
		 type = args.getInt("i");
	}
	
	public static TabRateHistoryFragment newInstance(int index) {
		TabRateHistoryFragment fragment = new TabRateHistoryFragment();
		
		Bundle args = new Bundle();
		args.putInt("i", index);
		fragment.setArguments(args);
		
		// Reads the arguments back at once, so type is set before any lifecycle callback runs.
		fragment.readArguments();
		
		return fragment;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", type);
	}

	 @Override
	public void initViews() {
		setLayoutId(R.layout.rate_history);
	}

	 @Override
	public void onClick(View v) {
		
	}

	 @Override
	public void parseArguments(Bundle savedInstanceState) {
		// Saved state takes priority over the argument. A missing key returns -1, which leaves the
		// argument's type in place.
		if(savedInstanceState != null) {
			int ty = savedInstanceState.getInt("type", -1);
			if(ty != -1)
				this.type = ty;
		}
	}

	 @Override
	public void initListeners() {
		pullRefreshList = (PullToRefreshSwipListView)findViewInRoot(R.id.rate_history_list);
        // Only pulling from the end is enabled; it requests the next page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        swipeListView = pullRefreshList.getRefreshableView();
        swipeListView.setHeaderDividersEnabled(false);
        
        swipeListView.setDividerHeight(1);
	}

	 @Override
	public void initFragmentData() {
		setRefreshListener();
		initAdapter();
		// First page request, with lastId still "0". The adapter and refresh listener are set up
		// just before it, so a reply always finds them.
		new FragmentHttpTask(getActivity(), "getRateHistory", true).execute(new String[]{type + "", lastId});
   	}

	 private void setRefreshListener() {
		pullRefreshList.setOnRefreshListener(new RateHistoryRefreshListener(this));
	}

	private void initAdapter() {
		historyAdapter = new RateHistoryAdapter(getActivity(), new ArrayList<RateResult>(), type);
		historyAdapter.setListener(TabRateHistoryFragment.this);
		swipeListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		swipeListView.setSwipeListViewListener(new RateHistoryItemClickListener(this));
		swipeListView.setOnScrollListener(new RateHistoryScrollListener(this));
		// The offset is screen width minus 80 dp in pixels: 1080 - 3 × 80 = 840 on a 1080-pixel
		// screen at density 3.
		swipeListView.setOffsetLeft(ScreenUtil.screenWidth - ScreenUtil.density * 80);
		swipeListView.setAdapter(historyAdapter);
	 }

	@Override
	public void onResume() {
		super.onResume();
   	}
	 
	private void loadHistory(boolean showFailedView) {
		new RateLoadThread(this, showFailedView).start();
	}
	
	@Override
	public void onLoadFailed(String method, String msg) {
		// A failure of either request kind ends the pull indicator and starts the fallback load
		// with the failed view allowed.
		pullRefreshList.onRefreshComplete();
		loadHistory(true);
	}

	@Override
	public void onDataLoaded(BaseGsonBean result, String method) {
		super.onDataLoaded(result, method);
		// Every reply ends the pull indicator before it is handled.
		pullRefreshList.onRefreshComplete();
		if("getRateHistory".equals(method)) {
			handleHistoryResponse(result);
		} else if("deleteRateHistory".equals(method)) {
			// removeItem returns the removed row, so the same row can then be deleted from the
			// local database.
			RateResult rate = historyAdapter.removeItem(deletePosition);
			// When the list is empty, shows the no-data view and turns paging off.
			if(historyAdapter.getCount() == 0) {
				findViewInRoot(R.id.no_data).setVisibility(View.VISIBLE);
				pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			} 
			LocalDbUtils.deleteRateResult(rate);
			historyAdapter.notifyDataSetChanged();
			swipeListView.closeOpenedItems();
			Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
			// With one to four items left and paging still on, setRefreshing() is called on the refresh
			// view.
			if(historyAdapter.getCount() < 5 && historyAdapter.getCount() != 0) {
				if(pullRefreshList.getMode() == PullToRefreshBase.Mode.PULL_FROM_END)
					pullRefreshList.setRefreshing();
			}
		}
	}
	
	/**
	 * The previous page's list. It stays null until the first non-empty page arrives, and that is
	 * how the first page is told apart.
	 */
	private ArrayList<RateResult> rateList;
	private void handleHistoryResponse(BaseGsonBean result) {
		BaseList<RateResult> baselist = (BaseList<RateResult>) result.data;
		// has_more above zero keeps pull-up paging on; zero or less turns it off.
		if(baselist.has_more > 0){
			pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		// An empty page leaves lastId unchanged. Only when nothing is listed yet does it fall back
		// to loadHistory without the failed view.
		if(baselist.list == null || baselist.list.isEmpty()) {
			if(historyAdapter.getCount() == 0) {
				loadHistory(false);
			}
			return;
		}
		findViewInRoot(R.id.no_data).setVisibility(View.GONE);
        swipeListView.setFooterDividersEnabled(true);
		lastId = baselist.last_id + "";
		// On the first page the adapter is disabled, filled with the flag true, and the page is
		// cached. Later pages pass false.
		if(rateList == null) {
			historyAdapter.setEnabled(false);
			historyAdapter.setItems(baselist.list, true);
			cacheResults(baselist.list);
		} else {
			historyAdapter.setItems(baselist.list, false);
		}
		rateList = baselist.list;
		// The adapter receives has_more after each non-empty page.
		historyAdapter.onPageLoaded(baselist.has_more);
	}
	
	private void cacheResults(ArrayList<RateResult> list) {
		// Only a type of 0 or below is written to the local database, without the report's address
		// (as the rate tab stores it): a local row with a url is a detailed rating. The page comes
		// newest first and is stored oldest first, so that the local list (newest row first) keeps
		// its order.
		if(type <= 0) {
			for(int i = list.size() - 1; i >= 0; i--) {
				RateResult result = list.get(i);
				result.url = null;
				LocalDbUtils.saveRateResult(result);
			}
		}
	}
	
	/**
	 * Does nothing when no dialog was created or it is already hidden.
	 */
	protected void dismissLoading() {
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();		
	}

	protected void showLoading() {
		Activity activity = getActivity();
		// Skips when the fragment has no activity or the activity is finishing. The dialog is
		// created once and reused.
		if(activity == null || activity.isFinishing())
			return;
		if(loadingDialog == null)
			loadingDialog = new LoadingDialog(activity);
		if(!loadingDialog.isShowing())
			loadingDialog.show();
	}
	
	@Override
	public void onRateDelete(int position) {
		// Reads the row's id now and sends it with type. The row is removed only when the server's
		// reply arrives.
		RateResult result = (RateResult)historyAdapter.getItem(position);
		deletePosition = position;
		new FragmentHttpTask(getActivity(), "deleteRateHistory", true).execute(new String[]{type + "", result.id});	
	}
}
