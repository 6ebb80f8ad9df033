/*
 * Shows one web page in a WebView with a progress bar. newInstance stores the url and a
 * clear-cache flag as arguments and copies them into fields at once; saved state restores both
 * fields. initListeners finds the views. initFragmentData then configures the WebView, clearing
 * its cache when the flag is set, and loads the url. goBack lets the host step back through the
 * page history.
 */
package com.zalremex.chejia.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.socket.log.Logger;

public class WebPageFragment extends BaseFragment {

	private WebView webView;
	private String pageUrl;
	private boolean cleanCache = false;
	private ProgressBar progressBar;

	public static WebPageFragment newInstance(String url, boolean isCleanCache) {
		WebPageFragment fragment = new WebPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("clean", isCleanCache);
		fragment.setArguments(bundle);
		fragment.readArguments();
		return fragment;
	}
	
	private void readArguments(){
		Bundle bundle = getArguments();
		String url = bundle.getString("url");
		boolean clean = bundle.getBoolean("clean", false);
		Logger.log(url);
		this.pageUrl = url;
		this.cleanCache = clean;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state replaces the values from the arguments. Here the flag's key is
		// is_clean_cache, not clean.
		if(savedInstanceState != null) {
			pageUrl = savedInstanceState.getString("url");
			cleanCache = savedInstanceState.getBoolean("is_clean_cache");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", pageUrl);
		outState.putBoolean("is_clean_cache", cleanCache);
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.webpage);
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void parseArguments(Bundle savedInstanceState) {
		//no argument to parse
	}

	@Override
	public void initListeners() {
		progressBar = (ProgressBar)findViewInRoot(R.id.progress);
		webView = (WebView)findViewInRoot(R.id.web);
	}

	@Override
	public void initFragmentData() {
		// setupWebView must run before loadUrl, so the clients and the cache clearing apply to
		// this load.
		setupWebView();
		webView.loadUrl(pageUrl);
	}

	private void setupWebView(){
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// The check is greater-than HONEYCOMB (API 11), so content access is enabled only from API
		// 12.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			settings.setAllowContentAccess(true);
		settings.setBuiltInZoomControls(false);
		webView.setWebViewClient(new WebViewClientImpl());
		webView.setWebChromeClient(new WebChromeClientImpl());
		if(this.cleanCache)
			webView.clearCache(true);
	}
	
	public boolean goBack() {
		// Returns true when a history step was taken. It returns false when there is no history or
		// the view has not been found yet.
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}
	
	public class WebViewClientImpl extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links dial the number after the prefix, and http and https links load in this
			// view. Any other scheme is dropped. The method always returns true, so the WebView
			// never handles a link itself.
			if(url.startsWith("tel:")) {
				CommonUtils.dialPhone(getActivity(), url.substring("tel:".length()));
			} else if(url.startsWith("http")) {
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public class WebChromeClientImpl extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Progress is offset by 30: 50% shows 80, and 100% shows 130, which ProgressBar clamps
			// to its maximum.
			WebPageFragment.this.progressBar.setProgress(30 + newProgress);
			
		}
	}

}
