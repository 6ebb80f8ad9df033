package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.CarSourceAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;

/**
 * One list of the car market, of one source type (carType, sent as the stype of
 * /ucenter/sourcedata): pulled down it loads afresh, pulled up the next page from lastId. filter
 * is the search keyword and area the province (0 for all).
 */
public class CarMarketBuyFragment extends BaseFragment {
	/** The source types the market lists: cars offered for sale, and requests to buy one. */
	static final int TYPE_SALE = 1;
	static final int TYPE_WANTED = 2;

	/** 1 while a request loads the list afresh, 10 while it loads the next page. */
	int refreshType = 1;
	boolean loading;
	FragmentHttpTask refreshTask;
	FragmentHttpTask loadMoreTask;
	String lastId = "0";
	int carType;
	String filter = "";
	int area;
	CarSourceAdapter adapter;

	static CarMarketBuyFragment newInstance(int carType) {
		CarMarketBuyFragment fragment = new CarMarketBuyFragment();
		Bundle args = new Bundle();
		args.putInt("_TYPE", carType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void parseArguments(Bundle savedInstanceState) {
		carType = getArguments().getInt("_TYPE");
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.car_market_list);
	}

	@Override
	public void initListeners() {
		listView = (PullToRefreshListView) findViewInRoot(R.id.car_market_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new CarMarketRefreshListener(this));
		adapter = new CarSourceAdapter(getActivity());
		ListView list = listView.getRefreshableView();
		list.setDivider(getResources().getDrawable(R.drawable.list_line));
		list.setAdapter(adapter);
	}

	@Override
	public void initFragmentData() {
		reload(false);
	}

	/**
	 * Drops what is loading and loads the list afresh; clear empties it first. Before the list
	 * exists this does nothing, as its first load comes later.
	 */
	public void reload(boolean clear) {
		if (listView == null) {
			return;
		}
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
		if (loadMoreTask != null) {
			loadMoreTask.cancel(true);
		}
		loading = false;
		if (clear) {
			new CarMarketClearRunnable(this).run();
		}
		listView.onRefreshComplete();
		new CarMarketResetRunnable(this).run();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDataLoaded(BaseGsonBean result, String methodName) {
		if ("getCarSource".equals(methodName)) {
			loading = false;
			listView.onRefreshComplete();
			BaseList page = (BaseList) result.data;
			lastId = "" + page.last_id;
			listView.setMode(page.has_more > 0 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			adapter.setItems(page.list, refreshType == 1);
			noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onLoadFailed(String methodName, String errorMessage) {
		super.onLoadFailed(methodName, errorMessage);
		loading = false;
		listView.onRefreshComplete();
	}
}
