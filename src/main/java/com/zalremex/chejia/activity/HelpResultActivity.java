/*
 * Shows a success screen for a help-buy or help-sell request, picking the layout and title from
 * the "_TYPE" extra. Close and back both finish the screen with a right-slide exit.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;

public class HelpResultActivity extends BaseActivity {

	@Override
	public void initView() {
	}

	// The layout depends on the type passed in, so it is set here
	@Override
	public void onIntentData(Intent intent) {
		int type = intent.getIntExtra("_TYPE", 0);
		// A missing extra also gives 0, so only a nonzero type selects the sell layout.
		if (type == 0) {
			setContentView(R.layout.help_buy_success);
			((TextView) findViewById(R.id.header_title_text)).setText("帮买车");
		} else {
			setContentView(R.layout.help_sell_success);
			((TextView) findViewById(R.id.header_title_text)).setText("帮卖车");
		}
	}

	public void onClose(View view) {
		// Bound from the layout, so closing uses the same exit animation as the back key.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.still, R.anim.right_out);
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
