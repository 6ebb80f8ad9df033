/*
 * Runs the home tab: an auto-scrolling banner with page dots, an access counter, and buttons that
 * switch tabs or open the buy and sell screens while logging Umeng analytics events. A
 * FragmentHttpTask fetches the access count, and onDataLoaded receives it. On failure the count
 * comes from the cache or a default instead. Both paths stamp lastRefreshTime and signal
 * refreshHandler. Banner auto-play is rescheduled in onResume and cancelled in onPause through
 * message 10 on autoPlayHandler.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.HelpBuyActivity;
import com.zalremex.chejia.activity.HelpSellStartActivity;
import com.zalremex.chejia.activity.MainTabActivity;
import com.zalremex.chejia.adapter.BannerAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.slidemenu.SlidingMenu;
import com.zalremex.chejia.util.DataCache;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.IViewPager;
import com.google.gson.Gson;

public class TabHomeFragment extends BaseFragment {
	public IViewPager bannerPager;
	TextView numberText;
	private LinearLayout dotLayout;
	private BannerAdapter bannerAdapter;
	SlidingMenu slidingMenu;

	/**
	 * Fixed number of dots; selectDot wraps banner positions onto them.
	 */
	private static final int DOTS_COUNT = 4;

	@Override
	public void onClick(View v) {
		// Every case needs the host to be a MainTabActivity; any other host makes the cast throw.
		MainTabActivity activity = (MainTabActivity) getActivity();
		switch (v.getId()) {
		case R.id.home_header_icon:
			activity.slidingMenu.showMenu(true);
			break;
		case R.id.home_rate:
			activity.selectTab(R.id.askTabLayout);
			com.umeng.analytics.MobclickAgent.onEvent(activity, "HOME_BTN_GUZHI");
			break;
		case R.id.home_car_source:
			activity.selectTab(R.id.moreTabLayout);
			com.umeng.analytics.MobclickAgent.onEvent(activity, "HOME_BTN_CAEMARKET");
			break;
		case R.id.home_buy_car:
			activity.startActivity(new Intent(activity, HelpBuyActivity.class));
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.still);
            com.umeng.analytics.MobclickAgent.onEvent(activity, "HOME_BTN_HELPBUY");
			break;
		case R.id.home_sell_car:
            // Selling logs two analytics events, one before and one after starting the activity.
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "CARMAEKET_SHOW_BUYORSELL");
            activity.startActivity(new Intent(activity, HelpSellStartActivity.class));
			com.umeng.analytics.MobclickAgent.onEvent(activity, "HOME_BTN_HELPSELL");
			break;
		}
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.tab_home);
	}

	@Override
	public void parseArguments(Bundle b) {
	}

	private ImageView carDataImage;

	@Override
	public void initListeners() {
		dotLayout = (LinearLayout) findViewInRoot(R.id.dot_layout);
		bannerPager = (IViewPager) findViewInRoot(R.id.home_pager);
		findViewInRoot(R.id.home_header_icon).setOnClickListener(this);
		carDataImage = (ImageView) findViewInRoot(R.id.home_car_data_img);
		// Must follow the bannerPager lookup, because initDots reads the pager's current item.
		initDots(DOTS_COUNT);
		findViewInRoot(R.id.home_buy_car).setOnClickListener(this);
		findViewInRoot(R.id.home_sell_car).setOnClickListener(this);
		findViewInRoot(R.id.home_car_source).setOnClickListener(this);
		findViewInRoot(R.id.home_rate).setOnClickListener(this);
		numberText = (TextView) findViewInRoot(R.id.tab_home_number);
	}

	Handler refreshHandler = new HomeCountHandler(this);
	Handler autoPlayHandler = new HomeBannerHandler(this);

	@Override
	public void initFragmentData() {
        slidingMenu = ((MainTabActivity) getActivity()).slidingMenu;
		initBanner();
		loadAccessCount();
	}

	Long accessCount;

	private void loadAccessCount() {
        // The method name given here is the one that onDataLoaded matches.
        new FragmentHttpTask(getActivity(), "getAccessCount", false).execute(new String[0]);
    }

	@Override
	public void onLoadFailed(String methodName, String errorMessage) {
		super.onLoadFailed(methodName, errorMessage);
		// Falls back to the cached count, or a default when none is cached
		try {
			String cache = DataCache.readCache("ACCESS_COUNT", -1L);
			accessCount = (Long) ((BaseGsonBean) new Gson().fromJson(cache, new LongBaseGsonTypeToken(this).getType())).data;
		} catch (Exception e) {
			e.printStackTrace();
			accessCount = 100000L;
		}
		// Runs for both the cached value and the default.
		markRefreshTime();
	}

	@Override
	public void onDataLoaded(BaseGsonBean result, String methodName) {
		super.onDataLoaded(result, methodName);
		if ("getAccessCount".equals(methodName)) {
			accessCount = (Long) result.data;
			markRefreshTime();
		}
	}

	long lastRefreshTime;

	private void markRefreshTime() {
		lastRefreshTime = System.currentTimeMillis();
		// Sends message 110 to refreshHandler after every load result, whether it succeeded or
		// failed.
		refreshHandler.sendEmptyMessage(110);
	}

	private void initBanner() {
		// Example: a screenWidth of 1080 gives a banner height of 507, which is 0.47 of the width
		// with the fraction truncated.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getBannerHeight());
		bannerPager.setLayoutParams(lp);
		bannerAdapter = new BannerAdapter(getActivity());
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(new HomePageChangeListener(this));
		bannerPager.setOnTouchListener(new SlidingTouchListener(this));
		bannerPager.startAutoScroll(4000, false);
	}

	final void scheduleAutoPlay() {
		// Removing first leaves at most one pending message 10, however often this is called.
		autoPlayHandler.removeMessages(10);
		autoPlayHandler.sendEmptyMessageDelayed(10, 5000);
	}

	private int getBannerHeight() {
		return (int) (ScreenUtil.screenWidth * 0.47);
	}

	private void initDots(int dotsCount) {
		// Cleared first so repeated calls do not stack extra dots.
		dotLayout.removeAllViews();
		// Each dot is 8 dp square with a 10 dp gap to its right, converted to pixels by
		// ScreenUtil.density.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * ScreenUtil.density), (int) (8 * ScreenUtil.density));
		lp.setMargins(0, 0, (int) (10 * ScreenUtil.density), 0);
		for (int i = 0; i < dotsCount; i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.selector_dot);
			dotLayout.addView(iv);

		}
		selectDot(bannerPager.getCurrentItem());
	}

	final void selectDot(int currentItem) {
		// Example: banner item 6 gives 6 % 4 = 2, so the third dot is the selected one. The
		// selected dot is marked by being disabled.
		int pos = currentItem % DOTS_COUNT;
		int childCount = dotLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView childAt = (ImageView) dotLayout.getChildAt(i);
			if (i == pos) {
				childAt.setEnabled(false);
			} else {
				childAt.setEnabled(true);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-play while paused; onResume schedules it again.
		autoPlayHandler.removeMessages(10);

	}

	@Override
	public void onResume() {
		super.onResume();
		scheduleAutoPlay();
	}

}
