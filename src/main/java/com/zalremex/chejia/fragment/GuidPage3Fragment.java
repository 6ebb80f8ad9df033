/*
 * Third guide page: the first page's code with only the layout swapped.
 */
package com.zalremex.chejia.fragment;

import com.zalremex.chejia.R;

public class GuidPage3Fragment extends GuidPage1Fragment {

	@Override
	public void initViews() {
		setLayoutId(R.layout.guid_page3);
	}
}
