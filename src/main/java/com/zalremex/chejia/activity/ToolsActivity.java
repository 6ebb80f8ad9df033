/*
 * Shows a tools web page in a WebPageFragment whose address is built from the app version and the
 * cached city, and lets back navigate inside that page before closing the screen.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.fragment.WebPageFragment;
import com.zalremex.chejia.util.LocationHelper;
import com.zalremex.chejia.IApplication;

public class ToolsActivity extends BaseActivity {

	private WebPageFragment webFragment;

	@Override
	public void initView() {
		setContentView(R.layout.tools);
	}

	@Override
	public void onIntentData(Intent intent) {

	}

	@Override
	public void initListener() {

		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		int cityId = LocationHelper.getCachedCityId();
		// A cached city id of 0 is sent as area 1; any other id passes through unchanged.
		int areaId = cityId == 0 ? 1 : cityId;
		// Dots in the version become underscores for the path segment, so 2.3.1 becomes 2_3_1.
		webFragment = WebPageFragment.newInstance("http://m.carapp.example/More/app_a_"
						+ IApplication.appVersion.replaceAll("\\.", "_")
						+ "/area_id/" + areaId, true);
		transaction.replace(R.id.container, webFragment, null).commit();
	}

	@Override
	public void initData() {

		
	}

	@Override
	public void onClickById(int id) {

	}

	/**
	 * 关闭页面
	 * 
	 * @param view
	 */
	public void onFinish(View view) {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the screen only when goBack returns false.
		if(!webFragment.goBack()){
			super.onBackPressed();
		}
	}
}
