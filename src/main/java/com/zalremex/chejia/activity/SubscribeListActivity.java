/*
 * Lists the user's subscriptions in a swipe list, loads them with a getSubList request, and
 * deletes a swiped row with a deleteSub request. Subscriptions with is_count above zero are
 * tracked in an unseen set, and when that set empties the subscribe red dot is cleared through
 * RedDotUtil. A broadcast receiver is registered in initView and unregistered in onDestroy; it and
 * a ListHandler both hold this activity. The add buttons open SubscribeAddActivity, and any
 * RESULT_OK reloads the list.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.SubscribeAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.net.LoadingDialog;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.util.SubscribeIntentUtil;
import com.zalremex.chejia.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashSet;

public class SubscribeListActivity extends BaseActivity implements SubscribeAdapter.SwipeDeleteListener {

	private View noDataLayout;
	SubscribeAdapter adapter;

	private View addButton;

	private SwipeListView listView;
	private ArrayList<SubscribleBean> subscribes;
	/**
	 * True when the launch intent has a TYPE extra; back then opens MainTabActivity instead of
	 * returning.
	 */
	private boolean fromMain;
	private LoadingDialog loadingDialog;
	/**
	 * Subscriptions still showing new-item counts; emptying it clears the red dot.
	 */
	private HashSet<SubscribleBean> unseen = new HashSet<SubscribleBean>();

	/**
	 * The item whose delete request is in flight; it is removed locally when deleteSub succeeds.
	 */
	private SubscribleBean pendingDelete;

	BroadcastReceiver receiver = new SubscribeReceiver(this);

	Handler handler = new ListHandler(this);

	@Override
	public void initView() {

		setContentView(R.layout.subscribe_list);

		// Kept paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, SubscribeIntentUtil.filter());
	}

	@Override
	public void initListener() {
		noDataLayout = findViewById(R.id.no_data_layout);
		addButton = findViewById(R.id.no_data_add);
		addButton.setOnClickListener(this);
		// Starts disabled until a load lets updateAddButton decide.
		addButton.setBackgroundResource(R.drawable.sub_add_unable);
		addButton.setEnabled(false);
		findViewById(R.id.sub_list_add).setOnClickListener(this);
		
		adapter = new SubscribeAdapter(self, new ArrayList<SubscribleBean>());
		adapter.setOnDeleteListener(this);
		
		listView = (SwipeListView) findViewById(R.id.subscribe_list);

		
		listView.setSelector(R.drawable.selected);

		listView.setSwipeListViewListener(new SubscribeItemClickListener(this));
		// The offset is the screen width minus 80 dp in pixels; for example, a 1080 px screen at
		// density 3 gives 1080 - 240 = 840.
		listView.setOffsetLeft(ScreenUtil.screenWidth - 80 * ScreenUtil.density);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {

		loadSubscribes();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	final void loadSubscribes() {

		new HttpRequestTask(self, "getSubList", true).execute();
	}

	@Override
	public void onDataLoaded(BaseGsonBean data, String methodName) {

		// Any successful response hides the load-failure view.
		findViewById(R.id.load_faild).setVisibility(View.GONE);
		if ("getSubList".equals(methodName)) {

			// A null list returns early, leaving everything unchanged, including the add button.
			if (data.data == null)
				return;

			subscribes = (ArrayList<SubscribleBean>) data.data;
			noDataLayout.setVisibility(subscribes.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.setData(subscribes, true);
			collectUnseen(subscribes);
		} else if ("deleteSub".equals(methodName)) {

			// ArrayList.remove uses equals and takes out only the first match.
			subscribes.remove(pendingDelete);
			if (subscribes.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			}
			adapter.setData(subscribes, true);
			Toast.makeText(self, "删除成功", Toast.LENGTH_SHORT).show();
		}

		updateAddButton();
	}

	protected void markSeen(SubscribleBean subscribe) {

		// The count is always zeroed, but the dot is cleared only when this item was in the set
		// and was the last one there.
		subscribe.is_count = 0;
		if (unseen.remove(subscribe)) {
			if (unseen.size() == 0) {
				RedDotUtil.setSubscribeDot(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void collectUnseen(ArrayList<SubscribleBean> list) {

		// Rebuilt from scratch on each load, so items no longer in the list drop out.
		unseen.clear();
		for (int i = 0; i < list.size(); i++) {
			SubscribleBean subscribe = list.get(i);
			if (subscribe.is_count > 0) {
				unseen.add(subscribe);
			}
		}

		if (unseen.size() == 0) {
			RedDotUtil.setSubscribeDot(false);
		}
	}
	
	@Override
	public void onBackPressed() {

		if (fromMain) {
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			finish();
		}else
			super.onBackPressed();
	}

	// adding is allowed only while fewer than two subscriptions are loaded
	private void updateAddButton() {

		// A null list, as before any load, also disables the button.
		if (subscribes != null && subscribes.size() < 2) {
			addButton.setBackgroundResource(R.drawable.btn_no_data_add);
			addButton.setEnabled(true);
		} else {
			addButton.setBackgroundResource(R.drawable.sub_add_unable);
			addButton.setEnabled(false);
		}
	}

	@Override
	public void onLoadFailed(String methodName, String errorMessage) {

		super.onLoadFailed(methodName, errorMessage);
		// The failure view shows only when nothing is loaded, so a failed reload keeps an existing
		// list on screen.
		if (subscribes == null || subscribes.size() == 0) {
			updateAddButton();
			findViewById(R.id.load_faild).setVisibility(View.VISIBLE);
		}
	}

	protected void hideLoading() {

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	protected void showLoading() {

		// The dialog is made once and reused; show and hide do nothing when it is already in that
		// state.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(self);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void onDelete(int position) {
		// The position indexes the list last handed to the adapter.
		pendingDelete = subscribes.get(position);
		if (pendingDelete != null) {
			new HttpRequestTask(self, "deleteSub", true).execute(pendingDelete.id + "");
		}
		// Opened rows close at once, before the request returns.
		listView.closeOpenedItems();
	}

	@Override
	public void onIntentData(Intent intent) {

		fromMain = intent.getSerializableExtra("TYPE") != null;
	}

	@Override
	public void onClickById(int id) {

		switch (id) {

			case R.id.no_data_add:
			case R.id.sub_list_add:
				startActivityForResult(new Intent(this, SubscribeAddActivity.class), 10);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK reloads the list, since the add screen is the only
		// activity this screen starts for a result.
		if (Activity.RESULT_OK == resultCode) {
			loadSubscribes();
		}
	}

	@Override
	protected void onDestroy() {

		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
