/*
 * Collects a new password for a phone number passed in by the launching screen and submits it
 * either as a registration or as a password reset, picked by the intent's _TYPE extra. The submit
 * button runs local checks and then starts an HttpRequestTask. Its method name comes back in
 * onDataLoaded and chooses the follow-up. A registration stores the returned user, with the typed
 * password attached, through UserSession. A reset only shows a toast. Both paths finish with
 * RESULT_OK so the caller can react.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.PasswordEncoder;
import com.zalremex.chejia.util.UserSession;

public class SetPasswordActivity extends BaseActivity {

	private String phone;
	private int type;

	View icon;
	private EditText passwordInput;
	private TextView phoneView;
	/**
	 * Kept from submitPassword so that onDataLoaded can attach the typed password to the
	 * registered user.
	 */
	private String password;
	/**
	 * Verification code from the launching intent, sent as the third request argument; it is null
	 * if the extra is absent.
	 */
	private String code;

	@Override
	public void initView() {

		setContentView(R.layout.set_pwd);
	}

	@Override
	public void onIntentData(Intent intent) {

		phone = intent.getStringExtra("_EXTRA");
		code = intent.getStringExtra("code");
		// _TYPE defaults to 1, so a launch without it takes the registration path.
		type = intent.getIntExtra("_TYPE", 1);
	}

	@Override
	public void initListener() {
		phoneView = (TextView) findViewById(R.id.register_phone_num);
		passwordInput = (EditText) findViewById(R.id.set_pwd_input);
		findViewById(R.id.set_pwd_submit).setOnClickListener(this);
		icon = findViewById(R.id.set_pwd_icon);
	}

	@Override
	public void initData() {

		phoneView.setText(phone);
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
	}

	@Override
	public void onClickById(int id) {

		switch (id) {
			case R.id.set_pwd_submit:
				submitPassword();
				break;
		}
	}

	private void submitPassword() {

		password = passwordInput.getText().toString();
		// Empty input and input shorter than six characters each get their own toast and send
		// nothing; for example, a five-character entry stops at the length check.
		if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");

		} else if (password.length() < 6) {
			showToast("至少输入6位密码");
		} else {

			// type 1 registers a new account, anything else resets the password
			String mode = type != 1 ? "resetPwd" : "register";
			
			// Arguments go in the order phone, encoded password, code; only the encoded form is
			// sent, while the plain text stays in the password field.
			new HttpRequestTask(this, mode, true).execute(phone, PasswordEncoder.encode(password),
							code);
		}

	}

	@Override
	public void onDataLoaded(BaseGsonBean data, String methodName) {

		if ("register".equals(methodName)) {
			try {
				// An exception anywhere in these steps is caught, and the screen then stays open
				// without setting a result.
				UserInfo userInfo = (UserInfo) data.data;
				userInfo.pwd = password;
				UserSession.saveUser(userInfo);
				setResult(Activity.RESULT_OK);
				finish();
			} catch (Exception e) {
			}
		} else if ("resetPwd".equals(methodName)) {
			showToast("密码修改成功");
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
