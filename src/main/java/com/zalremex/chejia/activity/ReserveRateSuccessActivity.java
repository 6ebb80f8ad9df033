/*
 * Shows a fixed confirmation layout after a booking request succeeds; it reads no extras and
 * handles no clicks.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;

public class ReserveRateSuccessActivity extends BaseActivity {

	@Override
	public void initView() {
		setContentView(R.layout.reserve_rate_success);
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
}
