/*
 * Holds the help-buy request form: a city picked from a CityPicker, price, name, phone and a
 * free-text description, with the phone prefilled from the session user. Submit checks the fields
 * in a fixed order and stops at the first problem, showing it in a loading dialog. Valid input is
 * sent as a "buyCar" request. On success it opens HelpResultActivity and posts a delayed finish
 * task. A one-time tip layer covers the form until tapped.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.CityPicker;
import com.zalremex.chejia.view.LoadingDialog;

public class HelpBuyActivity extends BaseActivity {
	/**
	 * Sent as the city id in submit(); the shown code never assigns it, and it stays 0 unless the
	 * picker's listener sets it.
	 */
	protected int cityId;
	private String description, price, name, phone;
	private EditText priceEdit, nameEdit, phoneEdit, descEdit;
	TextView cityText, textLengthView;
	private CityPicker cityPicker;
	private View popLayout;

	@Override
	public void initView() {
		setContentView(R.layout.help_buy_car);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {
		cityText = (TextView) findViewById(R.id.help_buy_city_text);
		findViewById(R.id.help_buy_city_layout).setOnClickListener(this);
		findViewById(R.id.help_buy_price_layout).setOnClickListener(this);
		priceEdit = (EditText) findViewById(R.id.help_buy_price_text);
		findViewById(R.id.help_buy_name_layout).setOnClickListener(this);
		findViewById(R.id.help_buy_phone_layout).setOnClickListener(this);
		findViewById(R.id.help_buy_introduction).setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.help_buy_name_text);
		phoneEdit = (EditText) findViewById(R.id.help_buy_phone_text);
		textLengthView = (TextView) findViewById(R.id.cur_textlength);
		findViewById(R.id.sell_commit).setOnClickListener(this);
		descEdit = (EditText) findViewById(R.id.help_buy_des_text);
		popLayout = findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(this);
	}

	@Override
	public void initData() {
		prefillPhone();
		initCityPicker();
		// The tip layer is shown only once
		if (prefs.shouldShowHelpBuyTip()) {
			popLayout.setVisibility(View.VISIBLE);
			prefs.setShowHelpBuyTip(false);
		}
		initTextWatcher();
	}

	private void initTextWatcher() {
		descEdit.addTextChangedListener(new HelpBuyTextWatcher(this));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void prefillPhone() {
		if (UserSession.hasValidUser()) {
			// Fills the phone only when the session holds a valid user, so the field stays empty
			// for guests.
			phoneEdit.setText(UserSession.getUser().getPn());
		}
	}

	private void initCityPicker() {
		cityPicker = new CityPicker(this);
		cityPicker.setOnSelectListener(new HelpBuySelectListener(this));
	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.help_buy_introduction:
			// The introduction slides up from the bottom, matching the slide-down exit in
			// HelpBuyIntroduction.onBackPressed.
			startActivity(new Intent(this, HelpBuyIntroduction.class));
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
			break;
		case R.id.help_buy_car_layout:
			Intent intent = new Intent(this, CarBrandFilterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Request code 10 identifies the brand filter result.
			startActivityForResult(intent, 10);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
			break;
		case R.id.help_buy_city_layout:
			cityPicker.showPicker();
			break;
		case R.id.sell_commit:
			submit();
			break;
		case R.id.pop_layout:
			popLayout.setVisibility(View.GONE);
			break;
		}
	}

	public void showMessage(String log) {
		// Each call creates and shows a new dialog instance.
		LoadingDialog loadingDialog = new LoadingDialog(self);
		loadingDialog.setMessage(log);
		loadingDialog.show();
	}

	private void submit() {
		// The analytics event is recorded before validation, so invalid attempts are counted too.
		com.umeng.analytics.MobclickAgent.onEvent(self, "HELPBUY_BTN_SUBMIT");
		description = descEdit.getText().toString();
		if (TextUtils.isEmpty(description)) {
			showMessage("请描述您要卖的车的信息");
			return;
		}
		price = priceEdit.getText().toString();
		if (TextUtils.isEmpty(price)) {
			showMessage("请输入预售价格");
			return;
		}
		// Rejects prices that are not positive, such as "0" or "-5".
		if (CommonUtils.parseDoubleSafe(price) <= 0) {
			showMessage("请输入正确的预售价格");
			return;
		}
		name = nameEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showMessage("请输入您的姓名");
			return;
		}
		phone = phoneEdit.getText().toString();
		// Only the character count is checked. For example, "1380013800" (10 characters) fails,
		// but any 11-character text passes.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			showMessage("请输入11位的手机号码");
			return;
		}
		// The city is validated by its displayed text, not by cityId.
		if (TextUtils.isEmpty(cityText.getText().toString())) {
			showMessage("请选择上牌地点");
			return;
		}
		// The argument order city id, price, name, phone, description and a trailing empty string is
		// what the "buyCar" request receives.
		new HttpRequestTask(this, "buyCar", true).execute(cityId + "", price, name, phone, description, "");
	}

	@Override
	public void onDataLoaded(BaseGsonBean gsonBean, String methodName) {
		showToast("发布成功!");
		// No "_TYPE" extra is added, so HelpResultActivity reads 0 and shows the buy-success
		// layout.
		startActivity(new Intent(this, HelpResultActivity.class));

		// HelpBuyFinishTask runs 1000 ms later, after the result screen has been started.
		new Handler().postDelayed(new HelpBuyFinishTask(this), 1000);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.still, R.anim.right_out);
	}

}
