/*
 * Shows one subscription's name, price range, budget and photo above a two-page ViewPager of
 * SubSourceListFragment lists. A RadioGroup acts as the tab bar, and the tab and page listeners
 * hold this activity. The filter button reopens SubscribeAddActivity with this subscription. On
 * success, the returned subscription replaces the current one, and initData rebuilds the header,
 * the fragments and the adapter. Back reports RESULT_OK only if such an edit happened.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.fragment.SubSourceListFragment;

import java.util.ArrayList;

public class SubscribeDetailActivity extends BaseActivity {

	RadioGroup tabGroup;
	private ArrayList<Fragment> fragments;
	private SubscribePagerAdapter pagerAdapter;
	private ImageView imageView;
	private TextView nameView;
	private TextView priceView;
	private SubscribleBean subscribe;
	/**
	 * Set once any edit succeeds, and read when back is pressed.
	 */
	private boolean filtered;
	private TextView budgetView;
	ViewPager pager;
	/**
	 * Counts successful edits, which shifts the adapter's item ids.
	 */
	private int pageSet;

	@Override
	public void initView() {

		setContentView(R.layout.subscribe_detail);
	}

	@Override
	public void onIntentData(Intent intent) {

		subscribe = (SubscribleBean) intent.getSerializableExtra("_EXTRA");
	}

	@Override
	public void initListener() {

		tabGroup = (RadioGroup) findViewById(R.id.sub_detail_check);
		imageView = (ImageView) findViewById(R.id.sub_item_img);
		nameView = (TextView) findViewById(R.id.sub_item_name);
		priceView = (TextView) findViewById(R.id.sub_item_price);
		pager = (ViewPager) findViewById(R.id.pager);
		budgetView = (TextView) findViewById(R.id.sub_item_budget);
	}

	@Override
	public void initData() {

		nameView.setText(subscribe.name);
		// A range shows only when both ends exist, they differ, and the top is not "0"; for
		// example, 10 and 15 give "10 ~ 15 万", while 12 and 12 fall through to the no-price text.
		if (subscribe.min_price != null && subscribe.max_price != null
				&& !subscribe.min_price.equals(subscribe.max_price) && !"0".equals(subscribe.max_price)) {
			priceView.setText(subscribe.min_price + " ~ " + subscribe.max_price + " 万");
		} else {
			priceView.setText("暂无价格");
		}

		// A budget of zero or less is shown as unlimited.
		if (subscribe.price > 0) {
			budgetView.setText("预算:" + subscribe.price + "万");
		} else {
			budgetView.setText("预算:不限");
		}

		imageLoader.displayImage(subscribe.photo, imageView, displayOptions);

		initFragments();
		// A fresh adapter is built on every call of initData, including after an edit.
		pagerAdapter = new SubscribePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabGroup.setOnCheckedChangeListener(new SubscribeDetailTabListener(this));
		// The listener is attached before this check, so it receives the first selection too.
		tabGroup.check(R.id.sub_detail_chekleft);

		pager.setOnPageChangeListener(new SubscribeDetailPageListener(this));
	}

	@Override
	public void onClickById(int id) {

	}

	private void initFragments() {

		fragments = new ArrayList<Fragment>();
		// stype 5: dealers' cars, 4: members' cars
		fragments.add(SubSourceListFragment.newInstance(5, subscribe.id));
		fragments.add(SubSourceListFragment.newInstance(4, subscribe.id));

	}

	public class SubscribePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public SubscribePagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public int getCount() {

			return fragments.size();
		}

		// Pages made before an edit stay in the FragmentManager under their ids, so the edited
		// subscription's pages get new ones.
		@Override
		public long getItemId(int position) {
			// With pageSet 1, positions 0 and 1 get ids 2 and 3 instead of the first set's 0 and
			// 1.
			return position + 2L * pageSet;
		}
	}

	public void filter(View view) {

		Intent intent = new Intent(this, SubscribeAddActivity.class);
		intent.putExtra("_EXTRA", subscribe);
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			filtered = true;
			pageSet++;
			// The result carries the new subscription under _EXTRA, the key that onIntentData
			// reads.
			onIntentData(data);
			initData();
		}
	}

	@Override
	public void onBackPressed() {

		// Finishes directly instead of calling super, so the result set here is the one returned.
		if (filtered) {
			setResult(Activity.RESULT_OK);
		}
		finish();
	}

}
