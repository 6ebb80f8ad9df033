/*
 * Hosts the settings screen by placing a SettingsFragment in the settings container, and opens the
 * feedback screen from a click handler.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {
	
	@Override
	public void initView() {
		setContentView(R.layout.settings);
	}

	@Override
	public void onIntentData(Intent intent) {

	}

	@Override
	public void initListener() {
		// replace, not add, so the container holds only this one fragment, and a new fragment is
		// made on each call.
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings_container, new SettingsFragment()).commit();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickById(int id) {

	}
	
	/**
	 * Takes a View so that it matches the signature of a click handler bound from a layout.
	 */
	public void fadeback(View view) {
		startActivity(new Intent(this, FadebackActivity.class));
	}
}
