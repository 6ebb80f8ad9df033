/*
 * Collects a name and phone number for a booking tied to the RateResult in the starting Intent,
 * then sends a sell or a buy request depending on the checked radio button. createIntent stores
 * the result under the same extra key that onIntentData reads back, so the two keys must stay in
 * step. Taps on the two wrapper rows set the radio buttons by hand. A reply to either request
 * opens the success screen and closes this one.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResult;

public class ReserveDetailRateActivity extends BaseActivity {

	/**
	 * Read once in onIntentData; supplies the car, city and registration fields sent with either
	 * request.
	 */
	private RateResult rateResult;
	private RadioGroup radioGroup;
	private EditText nameEdit, phoneEdit;
	private View reserveButton;
	private View buyWrapper, sellWrapper;
	private RadioButton buyRadio, sellRadio;
	@Override
	public void initView() {
		setContentView(R.layout.reserve_detail_rate);
	}
	
	public static Intent createIntent(Context context, RateResult result) {
		Intent intent = new Intent();
		intent.setClass(context, ReserveDetailRateActivity.class);
		intent.putExtra("rate_result", result);
		return intent;
	}

	@Override
	public void onIntentData(Intent intent) {
		if (intent != null)
			rateResult = (RateResult) intent.getSerializableExtra("rate_result");
	}

	@Override
	public void initListener() {
		radioGroup = (RadioGroup) findViewById(R.id.buy_sell);
		nameEdit = (EditText) findViewById(R.id.name);
		phoneEdit = (EditText) findViewById(R.id.phone);
		reserveButton = findViewById(R.id.reserve);
		// This activity is the click listener for the button and both wrapper rows, and
		// onClickById switches on their ids.
		reserveButton.setOnClickListener(this);
		
		buyWrapper = findViewById(R.id.buy_wrapper);
		sellWrapper = findViewById(R.id.sell_wrapper);
		buyWrapper.setOnClickListener(this);
		sellWrapper.setOnClickListener(this);
		
		buyRadio = (RadioButton) findViewById(R.id.buy_car);
		sellRadio = (RadioButton) findViewById(R.id.sell_car);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.sell_wrapper:
			// Each wrapper checks its own radio and clears the other, so the choice isSellChecked
			// later reads through the group matches the tapped row.
			sellRadio.setChecked(true);
			buyRadio.setChecked(false);
			break;
		case R.id.buy_wrapper:
			buyRadio.setChecked(true);
			sellRadio.setChecked(false);
			break;
		case R.id.reserve:
			String name = nameEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			// && short-circuits, so with an empty name only the name toast shows and the phone is
			// not checked.
			if (validateName(name) && validatePhone(phone)) {
				// The sell request sends car id, city id and registration time ahead of the name
				// and phone, while the buy request sends only the city id before them; keep each
				// argument order when editing.
				if (isSellChecked()) 
					new HttpRequestTask(this, "sellCar", true).execute( "" + rateResult.carID, 
							"" + rateResult.cityID, 
							"" + rateResult.shangpan_time, "1", "1", name , phone, "" + rateResult.car, "1");
				else 
					new HttpRequestTask(this, "buyCar", true).execute("" + rateResult.cityID, "1", name , phone, "" +rateResult.car, "1");
			}
			// Logged on every reserve tap, including taps that fail validation.
			com.umeng.analytics.MobclickAgent.onEvent(self, "YUYUE_BTN_YUE");
			break;
		}
	}

	// true when the "sell car" option is selected
	private boolean isSellChecked() {
		return radioGroup.getCheckedRadioButtonId() == R.id.sell_car;
	}


	@Override
	public void onDataLoaded(BaseGsonBean data, String methodName) {
		super.onDataLoaded(data, methodName);
		// Both request names lead to the same success screen; finish removes the form so back does
		// not return to it.
		if ("buyCar".equals(methodName) || "sellCar".equals(methodName)) {
			startActivity(new Intent(this, ReserveRateSuccessActivity.class));
			finish();
		}
	}
	
	/**
	 * The caller trims first, so the length is counted on trimmed text, and only the length is
	 * checked: "138 0000 0000" keeps its inner spaces, has 13 characters and is rejected.
	 */
	protected boolean validatePhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入您的手机号!");
			return false;
		} else if (phone.length() != 11) {
			showToast("请输入正确的手机号!");
			return false;
		}
		return true;
	}

	private boolean validateName(String name) {
		if (TextUtils.isEmpty(name)) {
			showToast("请输入您的姓名");
			return false;
		}
		return true;
	}
}
