/*
 * Shows the help-buy introduction as two pages, a process page and a promise page, in a ViewPager
 * tied to a RadioGroup of tabs through separate page and tab listeners. The process fragment is
 * kept in a field so the layout's onNext click can advance its steps. Back closes the screen with
 * a slide-down exit.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.fragment.HelpBuyProcessFragment;
import com.zalremex.chejia.fragment.HelpBuyPromissFragment;

import java.util.ArrayList;

public class HelpBuyIntroduction extends BaseActivity {

	private ArrayList<Fragment> fragments;
	private ProcessPagerAdapter pagerAdapter;
	ViewPager viewPager;
	RadioGroup radioGroup;
	private HelpBuyProcessFragment processFragment;

	@Override
	public void initView() {
		setContentView(R.layout.help_buy_introduction);
	}

	@Override
	public void onIntentData(Intent intent) {

	}

	@Override
	public void initListener() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		radioGroup = (RadioGroup) findViewById(R.id.sub_detail_check);
	}

	@Override
	public void initData() {
		fragments = new ArrayList<Fragment>();
		// Kept as a field as well as in the list because onNext calls it directly.
		processFragment = new HelpBuyProcessFragment();
		// The list order sets the page index: 0 is the process page and 1 is the promise page.
		fragments.add(processFragment);
		fragments.add(new HelpBuyPromissFragment());
		pagerAdapter = new ProcessPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new HelpBuyIntroPageListener(this));
		radioGroup.setOnCheckedChangeListener(new HelpBuyIntroTabListener(this));
	}

	public class ProcessPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		public android.support.v4.app.FragmentManager fragmentManager;

		public ProcessPagerAdapter(android.support.v4.app.FragmentManager fm) {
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

	public void onNext(View view) {
		// Requires initData to have run; before that, processFragment is null.
		processFragment.showNextStep();
	}

	@Override
	public void onClickById(int id) {
	}

	@Override
	public void onBackPressed() {
		finish();
		// The slide-out to the bottom reverses the slide-in-from-bottom used when HelpBuyActivity
		// opens this screen.
		overridePendingTransition(R.anim.still, R.anim.slide_out_to_bottom);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
