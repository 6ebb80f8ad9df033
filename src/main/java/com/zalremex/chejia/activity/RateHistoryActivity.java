/*
 * Hosts two rate-history tabs, TabRateHistoryFragment instances 0 and 1, in a StaticViewPager.
 * Checks on the RadioGroup go to RateHistoryTabListener, which receives this activity. Views are
 * found in initListener and used in initData, so that call order is required.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.fragment.TabRateHistoryFragment;
import com.zalremex.chejia.view.StaticViewPager;

import java.util.ArrayList;

public class RateHistoryActivity extends BaseActivity {

	private HistoryPagerAdapter pagerAdapter;
	/**
	 * Built in initData. Index 0 and index 1 are the pager positions the adapter returns.
	 */
	private ArrayList<Fragment> fragments;
	StaticViewPager pager;
	private RadioGroup tabGroup;
	
	@Override
	public void initView() {
		setContentView(R.layout.rate_history_container);
	}
	
	@Override
	public void onIntentData(Intent intent) {
	}
	
	@Override
	public void initListener() {
		pager = (StaticViewPager) findViewById(R.id.pager);
		tabGroup = (RadioGroup) findViewById(R.id.sub_detail_check);
	}
	
	@Override
	public void initData() {
		fragments = new ArrayList<Fragment>();
		fragments.add(TabRateHistoryFragment.newInstance(0));
		fragments.add(TabRateHistoryFragment.newInstance(1));
		pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        tabGroup.setOnCheckedChangeListener(new RateHistoryTabListener(this));
	}

	public class HistoryPagerAdapter extends
			android.support.v4.app.FragmentPagerAdapter {

		/**
		 * Keeps the manager it was built with, in a public field.
		 */
		public FragmentManager fragmentManager;

		public HistoryPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
	
	/**
	 * This override and the two below only delegate to the base class.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClickById(int id) {
	}
}
