/*
 * Runs a four-page introduction in a ViewPager and opens MainTabActivity when the user flings left
 * on the last page. Touch events pass through dispatchTouchEvent, which feeds a GestureDetector
 * only while the last page is showing. The detector's onFling decides whether to leave, and every
 * other gesture callback is a no-op that returns false.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.fragment.GuidPage1Fragment;
import com.zalremex.chejia.fragment.GuidPage2Fragment;
import com.zalremex.chejia.fragment.GuidPage3Fragment;
import com.zalremex.chejia.fragment.GuidPage4Fragment;
import com.zalremex.chejia.util.ActivityStack;

import java.util.ArrayList;

public class GuidPagesActivity extends BaseActivity implements GestureDetector.OnGestureListener {
	private ViewPager viewPager;
	private ArrayList<Fragment> pages;
	private android.support.v4.app.FragmentManager fragmentManager;
	private GuidePagerAdapter pagerAdapter;
	private GestureDetector gestureDetector;

	@Override
	public void initView() {
		setContentView(R.layout.guid_page);
	}

	@Override
	public void onIntentData(Intent intent) {

	}

	@Override
	public void initListener() {
		viewPager = (ViewPager) findViewById(R.id.guid_viewpager);
	}

	@Override
	public void initData() {
		// Must run before the adapter is built, since getItem() and getCount() read pages.
		initPages();
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new GuidePagerAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageListener(this));
		gestureDetector = new GestureDetector(this, this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only watch for a fling on the last page
		if (viewPager.getCurrentItem() + 1 >= pages.size()) {
			gestureDetector.onTouchEvent(event);
		}
		// The event is always passed on, so the pager keeps paging even while the detector is
		// watching.
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initPages() {
		pages = new ArrayList<Fragment>();
		pages.add(new GuidPage1Fragment());
		pages.add(new GuidPage2Fragment());
		pages.add(new GuidPage3Fragment());
		pages.add(new GuidPage4Fragment());
	}

	public class GuidePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public GuidePagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position);
		}

		@Override
		public int getCount() {
			return pages.size();
		}
	}

	@Override
	public void onClickById(int id) {
	}

	protected void openMainTab() {
		// The activity is taken out of ActivityStack before MainTabActivity starts, and is then
		// finished with a slide transition.
		ActivityStack.getInstance().remove(this);
		startActivity(new Intent(activity, MainTabActivity.class));
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling counts only if it is mostly horizontal and leftward faster than 10 px/s.
		// Example: velocityX -800 and velocityY 200 open the main tab; velocityX 300 does nothing.
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (velocityX < -10) {
				// The page is checked again because the pager may have moved during the gesture.
				if (viewPager.getCurrentItem() >= pages.size() - 1) {
					openMainTab();
				}
			}
		}
		// Returning false leaves the fling unconsumed, so the pager also handles it.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
