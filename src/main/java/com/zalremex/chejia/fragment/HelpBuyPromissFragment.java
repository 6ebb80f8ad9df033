/*
 * Only sets its layout. Its argument, listener and data hooks are empty, and onClick does nothing.
 */
package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;

/**
 * What the help-buy service promises; text only.
 */
public class HelpBuyPromissFragment extends BaseFragment {

	@Override
	public void parseArguments(Bundle savedInstanceState) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.help_buy_promise);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initFragmentData() {
	}

	@Override
	public void onClick(View v) {
	}
}
