/*
 * Runs a step-by-step damage survey for one valuation. The intent carries the rate id and the car
 * name. One RateStepFragment is built per damage title read from the local database, and the user
 * pages through them with a ViewPager tied to a tab indicator. On submit, the damage ids from
 * every fragment are joined into one string and sent with the other parameters as the "detailRate"
 * request. The loaded result then opens the result screen with the car name. initSteps uses the
 * pager and indicator that initListener looks up, so initListener must have run before initData.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ViewFlipper;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.adapter.CarDamageAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.bean.DetailResultBean;
import com.zalremex.chejia.bean.RateDetailParam;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.fragment.RateStepFragment;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.view.TabPageIndicator;

import java.util.ArrayList;

public class RateDetailStepsActivity extends BaseActivity {

	private String carName;
	private RateDetailParam detailParam;
	/**
	 * Damage titles from the local database. Their count sets the number of pages and the last
	 * page index that onNext checks.
	 */
	ArrayList<CarDamageBean> damages;
	/**
	 * Holds one fragment per damage title, in the same order. The pager adapter serves them by
	 * position, and collectDamageIds reads each one on submit.
	 */
	private ArrayList<RateStepFragment> fragments = new ArrayList<RateStepFragment>();
	private StepsPagerAdapter pagerAdapter;

	private ViewPager pager;
	private TabPageIndicator indicator;
	ViewFlipper flipper;

	@Override
	public void initView() {
		setContentView(R.layout.rate_detail_steps);
	}

	/** The detailed rating of a valuation: its id as rate_id, its car as the title. */
	public static Intent createIntent(Context context, RateResult result) {
		RateDetailParam param = new RateDetailParam();
		param.rate_id = result.id;
		Intent intent = new Intent(context, RateDetailStepsActivity.class);
		intent.putExtra("_EXTRA", param);
		intent.putExtra(Constants.typeCar, result.car);
		return intent;
	}

	@Override
	public void onIntentData(Intent intent) {
		// When the screen is started through createIntent, only rate_id is set here. insure_date,
		// inspec_date and price are sent as they arrive.
		detailParam = (RateDetailParam) intent.getSerializableExtra("_EXTRA");
		carName = intent.getStringExtra(Constants.typeCar);
	}

	@Override
	public void initListener() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		// The click is dispatched to onClickById, which opens the RateDetailSchetch screen.
		findViewById(R.id.rate_detail_schetch).setOnClickListener(this);
	}

	@Override
	public void initData() {
		initSteps();
	}

	private void initSteps() {
		// The titles must be loaded before initFragments, which sizes the pager and the fragment
		// list from them.
		damages = LocalDbUtils.getDamageTitles();

		initFragments();

		indicator.setOnSelectListener(new RateStepsTabListener(this));
		indicator.setViewPager(pager);
		indicator.setAdapter(new CarDamageAdapter(self, damages));
		indicator.setOnPageChangeListener(new RateStepsPageListener(this));
	}

	public void onNext(View view) {
		// Stops at the last page. With 3 damage titles, pages run 0 to 2, and a tap on page 2 does
		// nothing.
		if (pager.getCurrentItem() < damages.size() - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		}
	}

	public void onBackStep(View view) {
		if (pager.getCurrentItem() > 0)
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
	}

	/**
	 * collectDamageIds must run first so damage_id is filled before the request reads it.
	 */
	public void onSubmit(View view) {
		collectDamageIds();

		// The five values go in this fixed order. The response arrives in onDataLoaded.
		new HttpRequestTask(self, "detailRate", true).execute(
				detailParam.rate_id, detailParam.insure_date,
				detailParam.inspec_date, detailParam.price,
				detailParam.damage_id);
	}

	@Override
	public void onDataLoaded(BaseGsonBean bean, String actionName) {
		super.onDataLoaded(bean, actionName);
		// Casts without checking actionName, since detailRate is the only request this screen
		// starts.
		DetailResultBean result = (DetailResultBean) bean.data;
		LocalDbUtils.doNothing(detailParam.rate_id, result.url);
		Intent intent = new Intent(this, RateDetailResultActivity.class);
		intent.putExtra("_EXTRA", result);
		intent.putExtra(Constants.typeCar, carName);
		// Passes the car name on so the result screen can title itself, and starts it with request
		// code 110.
		startActivityForResult(intent, 110);
	}

	/**
	 * Concatenates each fragment's id string, then cuts everything from the last comma onward.
	 * Example: "3,5," and "7," give "3,5,7,", so damage_id becomes "3,5,7". With no comma, or a
	 * comma only at index 0, the whole string is kept. With no ids, damage_id is the empty string.
	 */
	private void collectDamageIds() {
		StringBuilder damageBuilder = new StringBuilder();
		for (RateStepFragment fragment : fragments) {
			damageBuilder.append(fragment.getDamageIds());
		}
		if (damageBuilder.length() > 0) {
			int index = damageBuilder.lastIndexOf(",");
			if (index > 0) {
				detailParam.damage_id = damageBuilder.subSequence(0, index)
						.toString();
			} else {
				detailParam.damage_id = damageBuilder.toString();
			}
		} else {
			detailParam.damage_id = damageBuilder.toString();
		}
	}

	private void initFragments() {
		// Setting the offscreen limit to the page count keeps every step page from being torn down
		// while the user moves between steps.
		pager.setOffscreenPageLimit(damages.size());
		for (int i = 0; i < damages.size(); i++) {
			RateStepFragment ins = RateStepFragment
					.newInstance(damages.get(i).id);
			this.fragments.add(ins);
		}

		pagerAdapter = new StepsPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
	}

	/**
	 * Serves the prebuilt fragments list by position, so the page count always equals the number
	 * of damage titles.
	 */
	public class StepsPagerAdapter extends
			android.support.v4.app.FragmentPagerAdapter {

		public StepsPagerAdapter(FragmentManager fm) {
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

	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.rate_detail_schetch:
			startActivity(new Intent(this, RateDetailSchetch.class));
			break;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (RedDotUtil.needShowStepsGuide()) {
			// Posting defers showing the guide until after the attach callback has returned.
			new Handler().post(new ShowGuideRunnable(this));
		} 
	}

}
