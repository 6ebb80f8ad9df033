/*
 * Shows an about page by putting a WebPageFragment for a fixed address into the about_us_webview
 * container once listeners are set up. The activity itself sends no request.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.AboutUs;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.fragment.WebPageFragment;

public class AboutUsActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void initView() {
		setContentView(R.layout.about_us);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {
		WebPageFragment fragment = WebPageFragment.newInstance("http://m.autoportal.example/aboutus/yonghuban", false);
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// replace removes any fragment already in the container, so the screen holds a single
		// page.
		transaction.replace(R.id.about_us_webview, fragment, null);
		transaction.commit();
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClickById(int viewId) {
		
	}

	@Override
	public void onDataLoaded(final BaseGsonBean data, String tag) {
		super.onDataLoaded(data, tag);
		// Casts the response to AboutUs and renders its content as UTF-8 HTML. Any failure,
		// including a bean of another type, is printed and not rethrown.
		try {
				webView.loadDataWithBaseURL("", ((AboutUs) data.data).content,
						"text/html", "utf-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
