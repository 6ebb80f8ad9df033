/*
 * Shows an appraiser's valuation history in a list that starts with pull-up off. The first page
 * arrives through setAppraiser, which may run before or after the views exist. It is kept in
 * firstPage and shown by initFragmentData, or shown at once if listView is already set. Each later
 * getApprInfo result is appended by showPage, which also records last_id in pageIndex, turns
 * pull-up on only while has_more is 1 and toggles the empty view. Row taps and pulls go to
 * listeners that are given this fragment.
 */
package com.zalremex.chejia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.BaseChejiaAdapter;
import com.zalremex.chejia.adapter.CarSourceAdapter;
import com.zalremex.chejia.bean.ApprRateHistoryBean;
import com.zalremex.chejia.bean.AppraiserDetialBean;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.view.ApprDetailView;

/**
 * The appraiser's valuations. The first page comes with the profile (setAppraiser); a pull up
 * loads the next page from /ucenter/appraiser_info after the last id shown.
 */
public class ApprDetailHistoryFragment extends BaseFragment implements ApprDetailView.ApprDetailItem {
    HistoryAdapter listAdapter;
    String apprId;
    int pageIndex;
    private AppraiserDetialBean firstPage;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void parseArguments(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
        setLayoutId(R.layout.appr_detail_history);
    }

    @Override
    public void initListeners() {
        listView = (PullToRefreshListView) findViewInRoot(R.id.appr_history_list);
        listAdapter = new HistoryAdapter(getActivity());
        ListView list = listView.getRefreshableView();
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new ApprDetailItemClickListener(this));
        // Pull-up stays off until a page reports more rows, so an appraiser whose history fits one
        // page is never offered a pull.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new ApprDetailRefreshListener(this));
    }

    @Override
    public void initFragmentData() {
        if (firstPage != null) {
            showPage(firstPage, true);
        }
    }

    /** The profile's first page of valuations; shown now, or once the list exists. */
    public void setAppraiser(AppraiserDetialBean appraiser, String friendId) {
        apprId = friendId;
        firstPage = appraiser;
        // showPage needs listView and listAdapter, which exist only after initListeners. Until
        // then the page waits in firstPage for initFragmentData.
        if (listView != null) {
            showPage(appraiser, true);
        }
    }

    @Override
    public void onDataLoaded(BaseGsonBean bean, String methodName) {
        if ("getApprInfo".equals(methodName)) {
            // Later pages are appended (first is false). In this class, only setAppraiser and
            // initFragmentData show a page with first set, which replaces the rows.
            showPage((AppraiserDetialBean) bean.data, false);
        }
    }

    @Override
    public void onLoadFailed(String methodName, String errorMessage) {
        super.onLoadFailed(methodName, errorMessage);
        // Stops the spinner. pageIndex is unchanged, so a retried pull asks for the same page.
        listView.onRefreshComplete();
    }

    private void showPage(AppraiserDetialBean page, boolean first) {
        listView.onRefreshComplete();
        listAdapter.setItems(page.list, first);
        // pageIndex holds the last id shown, for example 120 after a page that ends there.
        pageIndex = page.last_id;
        listView.setMode(page.has_more == 1 ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
        noDataView.setVisibility(listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isReadyForPull() {
        return listView == null || !listView.getRefreshableView().canScrollVertically(-1);
    }

    /** A valuation row: the car's picture, name and year, the price range, when and for whom. */
    static class HistoryAdapter extends BaseChejiaAdapter {
        HistoryAdapter(Context context) {
            super(context);
            // Shows sub_default_img while loading, on failure and for an empty img address.
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.sub_default_img).showImageForEmptyUri(R.drawable.sub_default_img)
                    .showImageOnFail(R.drawable.sub_default_img).build();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.appr_detail_history_item, parent, false);
            }
            // The date line is the formatted time, two spaces and then the nickname. When
            // nick_name is null, nothing follows the spaces.
            ApprRateHistoryBean item = (ApprRateHistoryBean) getItem(position);
            imageLoader.displayImage(item.img, (ImageView) convertView.findViewById(R.id.appr_history_img), displayOptions);
            ((TextView) convertView.findViewById(R.id.appr_history_name)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.appr_history_price))
                    .setText(context.getString(R.string.chatui_history_price, item.year, item.lprice, item.mprice));
            ((TextView) convertView.findViewById(R.id.appr_history_date))
                    .setText(CarSourceAdapter.formatTime(item.time) + "  " + (item.nick_name == null ? "" : item.nick_name));
            return convertView;
        }
    }
}
