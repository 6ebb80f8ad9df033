package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;

/**
 * First guide page: a picture and a line of text. The other guide pages differ only in layout.
 */
public class GuidPage1Fragment extends BaseFragment {

	@Override
	public void initViews() {
		setLayoutId(R.layout.guid_page1);
	}

	@Override
	public void parseArguments(Bundle savedInstanceState) {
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
