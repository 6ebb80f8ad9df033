/*
 * Shows a web page, taking its URL and header title from the URL and TITLE extras, by placing a
 * WebPageFragment in the content container.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.fragment.WebPageFragment;

public class WebActivity extends BaseActivity {

    private String title;
    private String url;

    @Override
    public void initView() {
        setContentView(R.layout.web_activity);
    }
	
	@Override
    public void onIntentData(Intent intent) {

		title = intent.getStringExtra("TITLE");
		url = intent.getStringExtra("URL");
	}
	
	@Override
    public void initListener() {
		findTextView(R.id.header_title_text).setText(title);
		// A missing URL extra leaves url null, and that null goes to the fragment; the second
		// argument is the same true that ToolsActivity passes.
		getSupportFragmentManager().beginTransaction().replace(R.id.webview_content, WebPageFragment.newInstance(url, true), null).commit();
	}

	@Override
    public void initData() {

	}

	@Override
    public void onClickById(int id) {

	}
}
