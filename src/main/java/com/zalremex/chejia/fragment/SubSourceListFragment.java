/*
 * Shows one page of subscribed car sources in a pull-to-refresh list and schedules a reload while
 * it is empty. newInstance stores the type and id in arguments and reads them at once, while
 * onSaveInstanceState and onCreate keep them across recreation under other keys. Loaded pages come
 * back through onDataLoaded, which updates the paging cursor lastId, the pull mode, the empty view
 * and the adapter.
 */
package com.zalremex.chejia.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.SubSourceAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class SubSourceListFragment extends BaseFragment {

    /**
     * Paging cursor; it starts at "0" and is replaced by each loaded page's last_id.
     */
    protected String lastId = "0";
    /**
     * Not set in this class. onDataLoaded reads it: 1 passes true to setItems, and 10 keeps the
     * empty view hidden on an empty page.
     */
    protected int refreshType;
    int sourceType;
	String subId;
	private View emptyView;
	private ListView sourceListView;
	SubSourceAdapter listAdapter;
	private ArrayList<SubCarSourceBean> subSources;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on a first creation, where newInstance has already filled the fields from the
		// arguments.
		if (savedInstanceState != null) {
			sourceType = savedInstanceState.getInt("type");
			subId = savedInstanceState.getString("subid");
		}
	}

	private void readArguments() {
		sourceType = getArguments().getInt("i");
		subId = getArguments().getString("id");
	}

	public static SubSourceListFragment newInstance (int index, String id) {
		SubSourceListFragment f = new SubSourceListFragment();
		Bundle b = new Bundle();
		b.putInt("i", index);
		b.putString("id", id);
		f.setArguments(b);
		// Fills the fields now, since a fragment built this way has its arguments before any
		// lifecycle call.
		f.readArguments();
		return f;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("type", sourceType);
		outState.putString("subid", subId);
	}
	
	@Override
	public void initViews() {
		setLayoutId(R.layout.sub_source_list);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void parseArguments(Bundle b) {
	}

	@Override
	public void initListeners() {
		listView = (PullToRefreshListView) findViewInRoot(R.id.sub_source_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		sourceListView = listView.getRefreshableView();
		sourceListView.setDivider(getResources().getDrawable(R.drawable.list_line));
		sourceListView.setDividerHeight(1);
        sourceListView.setCacheColorHint(Color.TRANSPARENT);
        sourceListView.setSelector(R.drawable.selected);
		emptyView = findViewInRoot(R.id.no_data);
	}

	@Override
	public void initFragmentData() {
		// The adapter and refresh listener are attached before the first load is scheduled.
		initAdapter();
		loadIfEmpty();
	}
	
	@Override
    public void onResume() {
        super.onResume();
    }
	
	// Schedules a delayed load while nothing is shown and no refresh is running
	public synchronized void loadIfEmpty() {
		// subSources holds only the last page loaded, so an empty last page also counts as nothing
		// shown.
		if ((subSources == null || subSources.isEmpty()) && !listView.isRefreshing()) {
			new Handler().postDelayed(new SubSourceRefreshRunnable(this), 300);
		}
	}
	
	private void initAdapter() {
		listAdapter = new SubSourceAdapter(getActivity());
		sourceListView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new SubSourceRefreshListener(this));
        sourceListView.setOnItemClickListener(new SubSourceItemClickListener(this));
    }

    @Override
	public void onLoadFailed(String methodName, String errorMessage) {
		super.onLoadFailed(methodName, errorMessage);
		// Ends the refresh animation so a failed load does not leave the list spinning.
		listView.onRefreshComplete();
	}
	
	@Override
	public void onDataLoaded(BaseGsonBean result, String methodName) {
		if ("getSubSource".equals(methodName)) {
			listView.onRefreshComplete();
            lastId = "" + ((BaseList) result.data).last_id;
            // Example: has_more 0 leaves only pull-down, so no further page can be pulled from the
            // bottom; has_more 1 allows both directions.
            if (((BaseList) result.data).has_more <= 0) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
			subSources = ((BaseList) result.data).list;
            // An empty page loaded onto shown items (refreshType 10) keeps them.
            if (subSources.size() == 0 && refreshType != 10) {
                emptyView.setVisibility(View.VISIBLE);
                showToast("暂无您的订阅车源信息!");
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Only refreshType 1 passes true; every other value passes false.
            if (refreshType == 1) {
                listAdapter.setItems(subSources, true);
            } else {
                listAdapter.setItems(subSources, false);
            }
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
