/*
 * Shows a static sketch layout with no data or listeners of its own. Its cancel handler closes the
 * screen with a slide-out animation.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;

public class RateDetailSchetch extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.rate_schetch);
	}
	
	@Override
	public void onIntentData(Intent intent) {
	}
	
	@Override
	public void initListener() {
	}
	
	@Override
	public void initData() {
	}
	
	@Override
	public void onClickById(int id) {
	}
	
	public void cancel(View view) {
		finish();
		// This call comes after finish() so that the exit uses the still/schetch_out pair in place
		// of the default transition.
		overridePendingTransition(R.anim.still, R.anim.schetch_out);
	}

}
