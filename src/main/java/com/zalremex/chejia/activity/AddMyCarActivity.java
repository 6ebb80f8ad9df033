/*
 * Adds a car to the user's list, or edits one passed in as the "_EXTRA" MyCars extra, using a
 * RateInputView to collect model, city, plate date and mileage. onIntentData must run before
 * initData, because initData prefills the selector from the passed car. Pressing the start button
 * runs submitCar, which validates the input and sends an "addMyCar" request. onDataLoaded then
 * returns the saved car to the caller with RESULT_OK.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.MyCars;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.RateInputView;

import java.io.Serializable;

public class AddMyCarActivity extends BaseActivity {
	
	private RateInputView carSelector;
	private MyCars myCar;
	/**
	 * Empty means a new car is being added. Set from the passed car's id, it means an edit;
	 * onDataLoaded picks its success toast from it.
	 */
	private String carId="";

	@Override
	public void initView() {
		setContentView(R.layout.activity_add_my_car);
	}

	@Override
	public void onIntentData(Intent intent) {
		Serializable extra = intent.getSerializableExtra("_EXTRA");
		if (extra!=null) {
			myCar = (MyCars)extra;
			carId = myCar.id;
		}
	}

	@Override
	public void initData() {
		carSelector = new RateInputView(findViewById(R.id.car_select), this);
		// When editing, locating on start is turned off and the selector is filled from the car's
		// saved rate result.
		if (myCar!=null) {
			carSelector.setLocateOnInit(false);
			carSelector.fillFrom(myCar.getRateResult());
		}
	}

	@Override
	public void onClickById(int viewId) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_rate_start_rate:
			submitCar();
			break;

		default:
			break;
		}
	}

	private void submitCar() {
		try {
			// The checks run in field order and stop at the first empty field, each with its own
			// toast.
			if(TextUtils.isEmpty(carSelector.carBrandText.getText())){
				carSelector.showToast("请选择车型信息");
				return;
			}
			if(TextUtils.isEmpty(carSelector.cityText.getText())){
				carSelector.showToast("请选择所在城市");
				return;
			}
			if(TextUtils.isEmpty(carSelector.dateText.getText())){
				carSelector.showToast("请选择上牌时间");
				return;
			}
			// Mileage must parse to a value above zero, so "0" is rejected; non-numeric text
			// throws and is caught below with the same toast.
			if(TextUtils.isEmpty(carSelector.getMiles())||Float.parseFloat(carSelector.getMiles())<=0){
				carSelector.showToast("请输入正确的行驶里程");
				return;
			}
			// An edit with nothing changed (built result equal to the saved one) closes the screen
			// without a request.
			if (myCar!=null && carSelector.buildResult().equals(myCar.getRateResult())) {
				finish();
			}else {
				// Sends brand id, city id, plate date, mileage text and the trimmed car id, which
				// is empty when adding.
				new HttpRequestTask(AddMyCarActivity.this,"addMyCar").execute(carSelector.selectedCarBrand.id,carSelector.selectedCity.id+"",carSelector.shangpanTime,carSelector.getMiles(),carId.trim());
			}
		} catch (NumberFormatException e) {
			carSelector.showToast("请输入正确的行驶里程");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataLoaded(BaseGsonBean data, String tag) {
		super.onDataLoaded(data, tag);
		if ("addMyCar".equals(tag)) {
			if (TextUtils.isEmpty(carId)) {
				showToast("添加成功");
			}else{
				showToast("修改成功");
			}
			Intent intent = new Intent();
			intent.putExtra("b", (MyCars)data.data);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.trace("onActivityResult");
		// Results from the selector's pickers go straight back to the selector.
		carSelector.onCarBrandResult(requestCode, resultCode, intent);
	}

	@Override
	public void initListener() {
		findViewById(R.id.tab_rate_start_rate).setOnClickListener(this);
	}
}
