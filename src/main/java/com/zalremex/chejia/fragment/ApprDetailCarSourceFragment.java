/*
 * Lists an appraiser's car sources in a list that only pulls up. initFragmentData starts a
 * refresh, and the refresh listener loads a page. onDataLoaded replaces the rows while sourceKey
 * is still "0" and appends them after that. It then stores the page's last_id as the next key and
 * keeps pull-up only while has_more is 1.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.CarSourceAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.MyCarSourceList;
import com.zalremex.chejia.view.ApprDetailView;

/**
 * The appraiser's car sources from /appraiser/mysource_list, a page at a time: sourceKey is the
 * last id shown ("0" for the first page), and a pull up loads the next page.
 */
public class ApprDetailCarSourceFragment extends BaseFragment implements ApprDetailView.ApprDetailItem {
    FragmentHttpTask carSourceTask;
    String apprId;
    String sourceKey = "0";
    private CarSourceAdapter adapter;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void parseArguments(Bundle savedInstanceState) {
    }

    public void setFriendId(String friendId) {
        apprId = friendId;
    }

    @Override
    public void initViews() {
        setLayoutId(R.layout.appr_detail_carsource);
    }

    @Override
    public void initListeners() {
        listView = (PullToRefreshListView) findViewInRoot(R.id.appr_carsource_list);
        adapter = new CarSourceAdapter(getActivity());
        listView.getRefreshableView().setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new ApprRefreshListener(this));
    }

    /** Loads the first page as a pull up would. */
    @Override
    public void initFragmentData() {
        listView.setRefreshing();
    }

    @Override
    public void onDataLoaded(BaseGsonBean bean, String methodName) {
        MyCarSourceList page = (MyCarSourceList) bean.data;
        listView.onRefreshComplete();
        // This must run before sourceKey is overwritten. With the first page (key "0", last_id 57)
        // the rows are replaced, and the next page, requested with key "57", is appended.
        adapter.setItems(page.list, "0".equals(sourceKey));
        sourceKey = page.last_id + "";
        listView.setMode(page.has_more == 1 ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
        noDataView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFailed(String methodName, String errorMessage) {
        super.onLoadFailed(methodName, errorMessage);
        // Ends the spinner so the user can pull again. sourceKey is unchanged, so a retry asks for
        // the same page.
        listView.onRefreshComplete();
    }

    @Override
    public boolean isReadyForPull() {
        // Ready when the list does not exist yet or cannot scroll further up, that is, when its
        // top is showing.
        return listView == null || !listView.getRefreshableView().canScrollVertically(-1);
    }
}
