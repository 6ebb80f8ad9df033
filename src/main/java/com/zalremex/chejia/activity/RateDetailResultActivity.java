/*
 * Fills a result screen from two intent extras: the title is replaced only by a non-empty car
 * name, and the photo and web page come from the detail bean when one is present.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.DetailResultBean;

/**
 * The report of a detailed rating: the page at DetailResultBean.url and the photo; the title is
 * the car name when one is given under Constants.typeCar.
 */
public class RateDetailResultActivity extends BaseActivity {
	private DetailResultBean detail;
	private String carName;

	@Override
	public void initView() {
		setContentView(R.layout.rate_detail_result);
	}

	@Override
	public void onIntentData(Intent intent) {
		detail = (DetailResultBean) intent.getSerializableExtra("_EXTRA");
		carName = intent.getStringExtra(Constants.typeCar);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		if (!TextUtils.isEmpty(carName)) {
			findTextView(R.id.header_title_text).setText(carName);
		}
		if (detail != null) {
			imageLoader.displayImage(detail.photo, (ImageView) findViewById(R.id.rate_detail_result_img), displayOptions);
			WebView web = (WebView) findViewById(R.id.rate_detail_result_web);
			// A plain WebViewClient keeps followed links loading inside this WebView instead of
			// handing them to a browser.
			web.setWebViewClient(new WebViewClient());
			// An empty url leaves the page blank while the photo still shows.
			if (!TextUtils.isEmpty(detail.url)) {
				web.loadUrl(detail.url);
			}
		}
	}

	@Override
	public void onClickById(int id) {
	}
}
