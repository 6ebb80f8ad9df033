/*
 * Loads the address from the "url" extra into a WebView with JavaScript enabled. The view is found
 * in initListener and used in initData, so initListener must run first.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;

public class RecommendAppActivity extends BaseActivity {

	private WebView webView;
	private String url;
	
	@Override
	public void initView() {
		setContentView(R.layout.recommend_app);
		
	}
	
	@Override
	public void onIntentData(Intent intent) {
		url = intent.getStringExtra("url");
	}
	
	@Override
	public void initListener() {
		webView = (WebView) findViewById(R.id.recommend_app_webview);
	}
	
	@Override
	public void initData() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	public void onClickById(int id) {
	}
}
