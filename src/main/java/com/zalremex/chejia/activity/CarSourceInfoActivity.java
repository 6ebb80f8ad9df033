/*
 * Shows the web page at the url of the SubCarSourceBean passed as "_EXTRA", in a WebPageFragment
 * inside the container view. Without the extra, the container stays empty.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.zalremex.chejia.fragment.WebPageFragment;

public class CarSourceInfoActivity extends BaseActivity {

	private SubCarSourceBean carSource;

	@Override
	public void initView() {
		setContentView(R.layout.car_source_info);
	}

	@Override
	public void onIntentData(Intent intent) {
		// The cast yields null when the extra is missing, and initListener checks for that.
		carSource = (SubCarSourceBean) intent
				.getSerializableExtra("_EXTRA");
	}

	@Override
	public void initListener() {
		if (carSource != null) {
			WebPageFragment newInstance = WebPageFragment.newInstance(
					carSource.url, false);
			getSupportFragmentManager().beginTransaction().replace(R.id.container, newInstance, null)
					.commit();
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickById(int viewId) {

	}

}
