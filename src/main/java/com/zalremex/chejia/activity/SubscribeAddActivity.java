/*
 * Creates or edits a car subscription. The user picks a car model through CarBrandFilterActivity,
 * then sets a maximum price in a bottom popup with a range seek bar, and the complete button sends
 * an addSub request. When started with an existing SubscribleBean, that bean's id, name and model
 * id are preloaded, so the request carries its id. The returned subscription goes back to the
 * caller as the _EXTRA result. A cached location lookup runs at start through a callback object;
 * cityIdParam starts empty and is sent as the last request argument.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.util.LocationHelper;
import com.zalremex.chejia.util.ScreenUtil;
import com.zalremex.chejia.view.RangeSeekBar;

public class SubscribeAddActivity extends BaseActivity {

	private PopupWindow pricePopup;
	private RangeSeekBar priceBar;

	private TextView carText;
	private CarBrandBean brand;
	private SubscribleBean subscribe;
	/**
	 * Null for a new subscription; taken from the passed-in subscription when editing.
	 */
	private String subId;
	protected String cityIdParam = "";
	private int maxPrice;
	/**
	 * Model id; the price popup stays blocked until this is set, either from the edited
	 * subscription or from the brand picker's result.
	 */
	private String simpleId;

	@Override
	public void initView() {

		setContentView(R.layout.sub_carsource);
	}

	@Override
	public void onIntentData(Intent intent) {

		subscribe = (SubscribleBean) intent.getSerializableExtra("_EXTRA");
		if (subscribe != null) {
			subId = subscribe.id;
		}
	}

	@Override
	public void initListener() {
		
		findViewById(R.id.filter_car_layout).setOnClickListener(this);
		findViewById(R.id.filter_price_layout).setOnClickListener(this);
		carText = (TextView) findViewById(R.id.filter_car);

		if (subscribe != null) {
			carText.setText(subscribe.name);
			simpleId = subscribe.simple_id;
		}
	}

	@Override
	public void initData() {

		initPricePopup();
		requestLocation();
	}

	private void requestLocation() {

		// The last argument works out to 1000*60*60*24/2 = 43,200,000 ms, which is 12 hours.
		LocationHelper.requestLocationWithCache(getApplicationContext(), new SubscribeLocationCallback(this),
				1000L * 60 * 60 * 24 / 2);
	}
	
	private void showPricePopup() {

		// The seek bar starts at the edited subscription's price, or at 10 for a new one.
		pricePopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, getPopupOffset());
		
		if (subscribe != null) {
			priceBar.setProgress(subscribe.price);
		} else {
			priceBar.setProgress(10);
		}
	}

	// places the popup so that its bottom edge meets the bottom of the screen
	private int getPopupOffset() {
		// For example, a 1920 px screen with a 600 px popup gives y = 1320.
		return ScreenUtil.screenHeight - getResources().getDimensionPixelSize(R.dimen.price_pop_h);
	}

	private void initPricePopup() {

		View priceFilerView = LayoutInflater.from(this).inflate(R.layout.price_pop, null);
		pricePopup = new PopupWindow(priceFilerView, ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.price_pop_h));
		pricePopup.setAnimationStyle(R.style.menu_anim_style);
		// Focusable with outside touches off, so the popup keeps input until the complete button
		// dismisses it.
		pricePopup.setFocusable(true);
		pricePopup.setOutsideTouchable(false);
		pricePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.empty));
		priceBar = (RangeSeekBar) priceFilerView.findViewById(R.id.range);
		priceFilerView.findViewById(R.id.complete).setOnClickListener(this);
	}

	@Override
	public void onClickById(int id) {

		switch (id) {
			case R.id.filter_car_layout:
				startActivityForResult(new Intent(this, CarBrandFilterActivity.class), 10);
				break;
			case R.id.filter_price_layout:

				// simpleId is null until a model is chosen, so the price cannot be set first.
				if (simpleId != null) {
					showPricePopup();
				} else {
					showToast("请先选择车型");
				}

				break;
			
			case R.id.complete:
				pricePopup.dismiss();
				// Only the upper value of the range is used as the budget.
				maxPrice = priceBar.getMaxValue();
				
				// Argument order is model id, max price, subscription id (null for a new one),
				// then city id.
				new HttpRequestTask(activity, "addSub", true)
				.execute(simpleId + "", maxPrice + "", subId, cityIdParam);
				
				break;
		}
	}

	@Override
	public void onDataLoaded(BaseGsonBean data, String methodName) {

		if ("addSub".equals(methodName)) {
			SubscribleBean subscribe = (SubscribleBean) data.data;
			Intent intent = new Intent();
			intent.putExtra("_EXTRA", subscribe);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is the brand picker; it returns the chosen model as a CarBrandBean and
		// the display text in the intent's action string.
		if (resultCode == Activity.RESULT_OK && requestCode == 10) {
			
			this.brand = (CarBrandBean) data.getSerializableExtra(Constants.typeCar);
			this.simpleId = brand.id;
			this.carText.setText(data.getAction());
		}
	}
}
