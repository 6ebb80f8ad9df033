/*
 * Manages the user's cars in a swipeable pull-to-refresh list. Pages come from a "getMyCars"
 * request keyed by lastId, and each response appends items and turns pull-from-end loading on or
 * off according to has_more. Adding and editing go through AddMyCarActivity with request codes 1
 * and 2, whose returned car is inserted at the top or put back at editPosition. Deleting sends
 * "removeMyCar" and drops deletePosition only after the server answers. updateEmptyState switches
 * between the list and the no-data view after each change.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.MyCarsAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.MyCars;
import com.zalremex.chejia.listener.CarSelectListener;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.SwipeListView;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshSwipListView;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCarActivity extends BaseActivity implements MyCarsAdapter.OnCarDeleteListener,CarSelectListener
{

    @Override
    public void initView()
    {
        setContentView(R.layout.my_car);
    }

    private View noDataView;
    private View loadFailedView;
    private View addCarButton;
    private PullToRefreshSwipListView refreshList;
    /**
     * Paging cursor sent with each getMyCars request; starts at "0" for the first page and is
     * replaced by last_id from every response.
     */
    String lastId = "0";
    private ArrayList<MyCars> carList = new ArrayList<MyCars>();
    MyCarsAdapter carAdapter;
    SwipeListView swipeListView;
    /**
     * editPosition and deletePosition hold the row between sending a request and handling its
     * result, since neither result path carries the position.
     */
    private int editPosition;
    private int deletePosition;
    BaseActivity.HttpRequestTask requestTask;
    private View footerView;

    @Override
    public void onIntentData(Intent intent)
    {

    }

    @Override
    public void initListener()
    {
        noDataView = findView(R.id.no_data);
        loadFailedView = findView(R.id.load_faild);
        refreshList = (PullToRefreshSwipListView) findView(R.id.my_car_list);
        addCarButton = findView(R.id.my_car_add);
        findView(R.id.no_data_go_add_my_car).setOnClickListener(this);
        findView(R.id.my_car_add).setOnClickListener(this);
        swipeListView = refreshList.getRefreshableView();
        swipeListView.setFooterDividersEnabled(false);
        swipeListView.setDividerHeight(1);
    }

    @Override
    public void initData()
    {
        // setupList runs before the request so the adapter and footer exist when onDataLoaded
        // appends to carList.
        setupList();
        initOthers();
        new HttpRequestTask(self,"getMyCars").execute(lastId);
    }

    private void initOthers()
    {

    }

    private void setupList()
    {
        // Pulling stays off until a response reports more pages.
        refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        carAdapter = new MyCarsAdapter(self, carList);
        refreshList.setOnRefreshListener(new MyCarRefreshListener(this));
        carAdapter.setActionListener(this);
        carAdapter.setDeleteListener(this);
        swipeListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        swipeListView.setSwipeListViewListener(new MyCarItemClickListener(this));
        swipeListView.setOnScrollListener(new MyCarScrollListener(this));
        // Screen width less 80 dp, e.g. 1080 - 3 × 80 = 840 px on a 1080 px wide screen at density
        // 3.
        swipeListView.setOffsetLeft(ScreenUtil.screenWidth - ScreenUtil.density * 80);
        // Added before setAdapter, which ListView requires for footers on older Android versions.
        swipeListView.addFooterView(createFooterView());
        swipeListView.setFooterDividersEnabled(false);
        swipeListView.setAdapter(carAdapter);
    }

    @Override
    public void onLoadFailed(String requestType, String msg)
    {
        super.onLoadFailed(requestType, msg);

        refreshList.onRefreshComplete();
        // The failure view appears only when nothing is listed, so a failed later page keeps the
        // cars already shown.
        if (carAdapter.getCount() == 0)
        {
            loadFailedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataLoaded(BaseGsonBean result, String requestType)
    {
        super.onDataLoaded(result, requestType);
        if ("getMyCars".equals(requestType))
        {
            refreshList.onRefreshComplete();
            if (result.data instanceof BaseList)
            {
                BaseList baseBean = (BaseList) result.data;
                // Stored as a string for the next request, e.g. last_id 57 becomes "57".
                lastId = "" + baseBean.last_id;
                if (baseBean.list != null && !baseBean.list.isEmpty())
                {
                    carList.addAll(baseBean.list);
                    carAdapter.notifyDataSetChanged();
                }
                // A value above zero enables pull-from-end to fetch the next page; zero or less
                // turns pulling off.
                if (baseBean.has_more > 0)
                {
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                else
                {
                    refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        }
        else  if ("removeMyCar".equals(requestType))
        {
            // Closes any swiped-open rows, then removes the row recorded by onDeleteClick.
            swipeListView.resetOpenedItems();
            carList.remove(deletePosition);
            carAdapter.notifyDataSetChanged();
            showToast("删除成功!");
        }
        // Runs for both request types, so deleting the last car shows the no-data view.
        updateEmptyState();
    }

    private void updateEmptyState()
    {
        if (carAdapter != null && carAdapter.getCount() == 0)
        {
            noDataView.setVisibility(View.VISIBLE);
            addCarButton.setVisibility(View.GONE);
            // footerView is created in setupList through createFooterView, so this must not run
            // before setupList.
            footerView.findViewById(R.id.line).setVisibility(View.GONE);
        }
        else
        {
            noDataView.setVisibility(View.GONE);
            addCarButton.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClickById(int resId)
    {
        switch (resId)
        {
            case R.id.no_data_go_add_my_car:
            case R.id.my_car_add:
                openAddCar();
                break;
        }
    }

    private void openAddCar()
    {
        startActivityForResult(new Intent(this,AddMyCarActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            // AddMyCarActivity returns the saved car under "b"; a result without it is ignored.
            Serializable bean = data.getSerializableExtra("b");
            if (bean != null)
            {
                MyCars myCars = (MyCars) bean;
                if (requestCode == 1)
                {
                    // New cars go to index 0 and the list scrolls there; updateEmptyState then
                    // hides the no-data view once the first car exists.
                    carList.add(0, myCars);
                    carAdapter.notifyDataSetChanged();
                    swipeListView.smoothScrollToPosition(0);
                    updateEmptyState();
                }
                else if (requestCode == 2)
                {
                    // Replaces the edited row in place, keeping its position in the list.
                    carList.remove(editPosition);
                    carList.add(editPosition, myCars);
                    carAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onDeleteClick(int position)
    {
        MyCars myCars = carList.get(position);
        deletePosition = position;
        new HttpRequestTask(self, "removeMyCar").execute(myCars.id);
    }

    @Override
    public void onCarSelected(MyCars myCars, int position)
    {
        Intent intent = new Intent(self,AddMyCarActivity.class);
        intent.putExtra("_EXTRA", myCars);
        self.startActivityForResult(intent, 2);
        // Set after starting the editor; the result comes back in a later callback, so the value
        // is in place by then.
        editPosition = position;
    }

    public  View createFooterView()
    {
        // Kept in footerView so updateEmptyState can toggle its line; it is 100 dp tall, e.g. 200
        // px at density 2.
        footerView = LayoutInflater.from(this).inflate(R.layout.my_car_footer, null, false);
        footerView.setOnClickListener(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (100 * ScreenUtil.density)));
        return footerView;
    }



}
