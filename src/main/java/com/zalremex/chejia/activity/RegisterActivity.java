/*
 * Verifies a phone number for registration (_TYPE 1, the default) or a password reset (any other
 * _TYPE); a phone passed in _EXTRA prefills the input. Requesting a code validates the phone and
 * sends "getVerifyCode" with the type. On success it shows the clock, disables the code button and
 * starts a countdown. Verifying checks for a 6-character code and a valid phone, then sends
 * "verifyCode". On success it opens SetPasswordActivity with the phone, type and code. When that
 * screen returns RESULT_OK for request 120, this screen finishes with RESULT_OK.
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

public class RegisterActivity extends BaseActivity {

	private TextView titleView;
	private String phone;// phone number
	private EditText phoneInput;
	private String presetPhone;
	Handler handler = new Handler();
	private String code;
	TextView clockView;

	private int type;// 1 register, other values reset the password
	View codeButton;
	View phoneIcon;
	private EditText codeInput;
	View codeIcon;

	/**
	 * Time in milliseconds at which the countdown started, recorded by startCountdown.
	 */
	long sendTime;

	@Override
	public void initView() {
		setContentView(R.layout.register);
	}

	@Override
	public void onIntentData(Intent intent) {
		type = intent.getIntExtra("_TYPE", 1);
		presetPhone = intent.getStringExtra("_EXTRA");
	}

	@Override
	public void initListener() {
		phoneInput = (EditText) findViewById(R.id.register_phone_num);
		if (presetPhone != null) {
			phoneInput.setText(presetPhone);
		}
		codeInput = (EditText) findViewById(R.id.register_verify_input);
		codeButton = findViewById(R.id.register_get_verify_code);
		clockView = (TextView) findViewById(R.id.register_clock);
		phoneIcon = findViewById(R.id.register_phone_icon);
		codeIcon = findViewById(R.id.register_verify_icon);
		findViewById(R.id.register_verify).setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.header_title_text);
	}

	@Override
	public void initData() {
		if (type != 1) {
			titleView.setText("重置密码");
		}
		initPhoneListeners();
		initCodeListener();

		codeButton.setOnClickListener(this);
	}

	private void initCodeListener() {
		codeInput.setOnFocusChangeListener(new CodeFocusListener(this));
	}

	private void initPhoneListeners() {
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
	}

	/**
	 * Checks only that the input is non-empty and 11 characters long, with a toast for each
	 * failure. "12345678901" passes.
	 */
	protected boolean validatePhone(String str) {
		boolean flag = false;
		if (TextUtils.isEmpty(str)) {
			showToast("请输入您的手机号!");
		} else if (str.length() != 11) {
			showToast("请输入正确的手机号!");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.register_get_verify_code:
			requestCode();
			break;
		case R.id.register_verify:
			verifyCode();
			break;
		}
	}

	private void verifyCode() {
		// The code is checked before the phone. The phone is kept in the field because
		// onDataLoaded forwards it.
		code = codeInput.getText().toString();
		if (TextUtils.isEmpty(code)) {
			showToast("请输入您的验证码!");
		} else if (code.length() != 6) {
			showToast("验证码输入错误!");
		} else {
			phone = phoneInput.getText().toString();
			if (validatePhone(phone)) {
				new HttpRequestTask(this, "verifyCode", true).execute(
						phone, code);
			}
		}
	}

	private void requestCode() {
		// This local variable shadows the field, so only verifyCode sets the phone that is
		// forwarded.
		String phone = phoneInput.getText().toString();
		if (!validatePhone(phone))
			return;
		// The type is sent as text, for example "1" for registration.
		new HttpRequestTask(this, "getVerifyCode", true).execute(phone,
				"" + type);
	}

	@Override
	public void onLoadFailed(String actionName, String message) {
		super.onLoadFailed(actionName, message);
		if ("getVerifyCode".equals(actionName)) {
		}
	}

	@Override
	public void onDataLoaded(BaseGsonBean bean, String actionName) {
		super.onDataLoaded(bean, actionName);

		if ("verifyCode".equals(actionName)) {
			Intent intent = new Intent(this, SetPasswordActivity.class);
			intent.putExtra("_EXTRA", phone);
			intent.putExtra("_TYPE", type);
			intent.putExtra("code", code);
			startActivityForResult(intent, 120);
			// Resets the clock and code button, so a fresh code can be requested if the user comes
			// back.
			clockView.setVisibility(View.GONE);
			codeButton.setEnabled(true);
		} else if ("getVerifyCode".equals(actionName)) {
			clockView.setVisibility(View.VISIBLE);
			codeButton.setEnabled(false);
			showToast("短信已发送,请稍等");
			startCountdown();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result or request code is ignored and this screen stays open.
		if (resultCode == RESULT_OK && requestCode == 120) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void startCountdown() {
		sendTime = System.currentTimeMillis();
		// The first tick runs 500 ms after the code is sent.
		handler.postDelayed(new CountdownRunnable(this), 500);
	}

}
