/*
 * Hosts a SelectCarFragment full screen and restores it from the fragment class's static
 * savedState when one is set. Touch events reach the fragment's header handler before normal
 * dispatch, and back closes the screen with a slide-down animation.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.MotionEvent;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.fragment.SelectCarFragment;

public class CarBrandFilterActivity extends BaseActivity {

	private SelectCarFragment filterFragment;
	private android.support.v4.app.FragmentTransaction fragmentTransaction;

	@Override
	public void initView() {
		setContentView(R.layout.select_car_activity);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {
		filterFragment = new SelectCarFragment();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The saved state is applied before the commit; setInitialSavedState only takes effect
		// before the fragment is added.
		if (SelectCarFragment.savedState != null) {
			filterFragment.setInitialSavedState(SelectCarFragment.savedState);
		}
		fragmentTransaction.replace(R.id.select_car_container, filterFragment,
				"SELECT_CAR").commit();
	}

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	public void finishWithSlideOut() {
		finish();
		// Called after finish, this sets the exit pair: "still" for the screen underneath, slide
		// out to the bottom for this one.
		overridePendingTransition(R.anim.still, R.anim.slide_out_to_bottom);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClickById(int viewId) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the header handler returns true, the event stops here and the window's views never
		// receive it.
		if (filterFragment.dispatchHeaderTouch(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

}
