/*
 * Shows one valuation result passed under Constants.typeCar: car name, registration date, mileage,
 * city, price, price range on a cursor view, and a photo. onIntentData copies the price and
 * rewrites the city, car and date fields. initListener finds the views and, in preview mode, hides
 * three action buttons. initData fills the views only when a result was passed. The buttons lead
 * to buying or selling, sharing with the stored price, a help dialog, or a detailed rating whose
 * route depends on whether the valuation was made signed in.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.LoadingDialog;
import com.zalremex.chejia.view.PriceCursorView;

/**
 * Rate result. With _TYPE 1 it is shown as a preview without the action
 * buttons.
 */
public class RateResultActivity extends BaseActivity {

	/**
	 * Copied from result.price on entry. The share action writes it back as sharePrice.
	 */
	protected float price;
	private boolean isPreview;
	private TextView nameView;
	private TextView dateMilesView;
	private RadioGroup ratingGroup;
	PriceCursorView priceCursor;
	private TextView rateView;
	TextView priceView;
	private TextView priceRangeView;
	private View priceLayout;
	RateResult result;
	private TextView lightView;

	/**
	 * Fills an empty city or car name from the local database by id, then rewrites dates as
	 * Chinese year/month/day text. Example: shangpan_time "2012/5" becomes "2012年5月", and rateDate
	 * "2015-03-08" becomes "2015年03月08日". Any exception, such as a null shangpan_time or "2012/"
	 * splitting into one part, is printed and leaves the later fields unchanged.
	 */
	public static void formatDates(RateResult result) {
		try {
			if (TextUtils.isEmpty(result.city)) {

				result.city = LocalDbUtils.getFullCityName(result.cityID);
			}
			if (TextUtils.isEmpty(result.car)) {

				result.car = LocalDbUtils.getCarFullName(result.carID);
			}
			if (result.shangpan_time.contains("/")) {

				String[] dates = result.shangpan_time.split("/");

				String date = dates[0] + "年" + dates[1] + "月";
				result.shangpan_time = dates.length > 2 ? date + dates[2] + "日"
						: date;
			}
			if ((result.rateDate != null) && result.rateDate.contains("-")) {
				String[] dates = result.rateDate.split("-");

				String date = dates[0] + "年" + dates[1] + "月";
				result.rateDate = dates.length > 2 ? date + dates[2] + "日"
						: date;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.rate_result);
	}

	@Override
	public void onIntentData(Intent intent) {
		// When no result is passed, price stays 0 and initData fills nothing.
		result = (RateResult) intent.getSerializableExtra(Constants.typeCar);
		if(result != null) {
			price = result.price;
			formatDates(result);
		}
		isPreview = intent.getIntExtra("_TYPE", 0) == 1;
	}

	@Override
	public void initListener() {
		priceCursor = (PriceCursorView) findViewById(R.id.rate_result_price_range);
		nameView = (TextView) findViewById(R.id.rate_result_name);
		dateMilesView = (TextView) findViewById(R.id.rate_result_date_miles);
		ratingGroup = (RadioGroup) findViewById(R.id.rate_result_radio);
		findViewById(R.id.rate_result_sell).setOnClickListener(this);
		findViewById(R.id.rate_result_help_icon).setOnClickListener(this);
		findViewById(R.id.result_detail_rate).setOnClickListener(this);
		findViewById(R.id.rate_result_more).setOnClickListener(this);
		rateView = (TextView) findViewById(R.id.rate_text);
		priceView = (TextView) findViewById(R.id.rate_result_price_text);
		priceRangeView = (TextView) findViewById(R.id.rate_result_price_range_text);
		priceLayout = findViewById(R.id.rate_result_price_layout);
		// Height is 0.2817622950819672 times the screen width less 20 density units, so it scales
		// with the screen. Example: width 1080 at density 3 gives (1080 - 60) × 0.28176 ≈ 287 px.
		priceLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						(int) ((ScreenUtil.screenWidth - 20 * ScreenUtil.density) * 0.2817622950819672)));
    	lightView = findTextView(R.id.result_light);
    	
		if (isPreview) {
			findViewById(R.id.rate_result_more).setVisibility(View.GONE);
			findViewById(R.id.result_detail_rate).setVisibility(View.GONE);
			findViewById(R.id.rate_result_sell).setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		if (result != null) {
			rateView.setText(result.rateDate);
			priceCursor.setPrices(result.poor, result.price, result.better,
					result.price, result.new_price);
			priceRangeView.setText(result.least_price + "~"
					+ result.max_price + "万");
			nameView.setText(result.car);
			priceView.setText(result.price + "万");
			// A null has_run throws on trim(). The exception is printed and the date/mileage text
			// is left unset.
			try {
				dateMilesView.setText("上牌时间:" + result.shangpan_time + "\n"
						+ result.has_run.trim() + "万公里|" + result.city);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// One placeholder image serves for loading, an empty address and failure. Images are
			// cached both in memory and on disk.
			displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
					.showImageOnLoading(R.drawable.sub_default_img)
					.showImageForEmptyUri(R.drawable.sub_default_img)
					.showImageOnFail(R.drawable.sub_default_img).cacheOnDisk(true).build();
			imageLoader.displayImage(result.photo, (ImageView) 
					findViewById(R.id.rate_result_img),
					displayOptions);

			ratingGroup
					.setOnCheckedChangeListener(new PriceTypeCheckListener(this));
			// Checking r2 after the listener is attached fires it, unless r2 is already checked,
			// so the first price type goes through the same path as a user tap.
			ratingGroup.check(R.id.r2);
		}
	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.rate_result_more:
			
			Intent intent = ChooseBuySellActivity.createIntentWithRate(this, 1, result);
			// With FLAG_ACTIVITY_NO_HISTORY, the started screen is not kept on the back stack once
			// the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
			
			com.umeng.analytics.MobclickAgent.onEvent(this, "PINGGUJIEGUO_BTN_MORE");
			break;
		case R.id.rate_result_help_icon:
			LoadingDialog dialog = new LoadingDialog();
			dialog.setup(this);
			dialog.show(10 * 1000L);
			break;
		case R.id.rate_result_sell:
			com.umeng.analytics.MobclickAgent.onEvent(self, "PINGGUJIEGUO_BTN_SHARE");
			
			intent = new Intent();
			intent.setClass(this, SellShareActivity.class);
			// Set before result is put into the intent, so the share screen receives the price
			// copied on entry.
			result.sharePrice = price;
			intent.putExtra(Constants.typeCar, result);
			startActivity(intent);
			
			break;
		case R.id.result_detail_rate:
			// A valuation made signed in can be rated in detail; others reserve an appraiser's.
			startActivity(result.isLogin() ? RateDetailStepsActivity.createIntent(this, result)
					: ReserveDetailRateActivity.createIntent(this, result));
			com.umeng.analytics.MobclickAgent.onEvent(this, "PINGGUJIEGUO_BTN_PINGGU");
			break;
		}
	}

}
