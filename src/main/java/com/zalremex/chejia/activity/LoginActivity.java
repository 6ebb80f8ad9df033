/*
 * Runs phone-and-password sign-in. The phone field is prefilled from the launching intent or the
 * saved phone, and input is checked locally. The password is then encoded and sent with the phone
 * as a "login" request through HttpRequestTask. On success the user is stored and the screen
 * finishes with RESULT_OK. A local broadcast receiver for the login action lives from initView to
 * onDestroy. A successful return from registration under request code 1220 also finishes this
 * screen with RESULT_OK.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.LoadingDialog;
import com.zalremex.chejia.net.PasswordEncoder;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.UserSession;

public class LoginActivity extends BaseActivity {

    private LoadingDialog progressDialog;
    private LocalBroadcastManager localBroadcastManager;
    private EditText phoneInput;
    private EditText pwdInput;
    View phoneIcon;
    View pwdIcon;
    View clearPhoneButton;
    /**
     * Registered in initView and unregistered in onDestroy, so its lifetime matches this
     * activity's.
     */
    BroadcastReceiver loginReceiver = new LoginResultReceiver(this);
    String phone;
    String password;
    /**
     * Starts empty but becomes null when the "_EXTRA" extra is absent, which is what lets initData
     * fall back to the saved phone.
     */
    private String presetPhone = "";

    @Override
    public void initView() {
        setContentView(R.layout.login);
        localBroadcastManager = LocalBroadcastManager.getInstance(this); // 获取应用内广播管理
        IntentFilter filter = new IntentFilter("com.zalremex.action_login");
        localBroadcastManager.registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    protected void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onIntentData(Intent intent) {
        presetPhone = intent.getStringExtra("_EXTRA");
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void initListener() {
        phoneInput = (EditText) findViewById(R.id.login_phone_num);
        pwdInput = (EditText) findViewById(R.id.login_pwd_input);
        phoneIcon = findViewById(R.id.login_phone_icon);
        pwdIcon = findViewById(R.id.login_pwd_icon);
        findViewById(R.id.login).setOnClickListener(this);
        clearPhoneButton = findViewById(R.id.login_clear_phone);
        clearPhoneButton.setOnClickListener(this);
        clearPhoneButton.setVisibility(View.GONE);
        findViewById(R.id.login_forget_pwd).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        // A preset phone, even an empty one, overrides the saved phone.
        if (presetPhone != null) {
            phoneInput.setText(presetPhone);
        }
    }

    @Override
    public void initData() {
        setupFocusListeners();
        String saved = prefs.getSavedPhone();
        // The saved phone is used only when no extra was passed at all.
        if (presetPhone == null && saved.length() != 0) {
            phoneInput.setText(saved);
        }
        // With a phone already filled in, the clear button shows and focus jumps to the password.
        if (phoneInput.getText().length() > 0) {
            clearPhoneButton.setVisibility(View.VISIBLE);
            pwdInput.requestFocus();
        } else {
            phoneInput.requestFocus();
        }
        // The keyboard toggle waits 300 ms, giving the layout time to appear.
        new Handler().postDelayed(new LoginToggleKeyboardTask(this), 300);
        phoneInput.addTextChangedListener(new LoginTextWatcher(this));
    }

    private void setupFocusListeners() {
        phoneInput.setOnFocusChangeListener(new LoginAccountFocusListener(this));
        pwdInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
    }

    @Override
    public void onClickById(int v) {
        Intent intent;
        switch (v) {
            case R.id.login_register:
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("_EXTRA", phoneInput.getText().toString());
                // Request code 1220 is checked in onActivityResult, so a successful registration
                // also closes this screen.
                startActivityForResult(intent, 1220);
                break;
            case R.id.login_clear_phone:
                phoneInput.setText("");
                break;

            case R.id.login_forget_pwd:
                intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("_EXTRA", phoneInput.getText().toString());
                // Same screen as registration, started with "_TYPE" 2 and without waiting for a
                // result.
                intent.putExtra("_TYPE", 2);
                startActivity(intent);
                break;
            case R.id.login:
                attemptLogin();
                break;

            default:
                break;
        }
    }

    private void attemptLogin() {
        phone = phoneInput.getText().toString().trim();
        password = pwdInput.getText().toString().trim();
        // Both fields are trimmed first; a password shorter than 6 characters, for example
        // "12345", is rejected before any request.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            showToast("请输入账户密码");
        } else if (password.length() < 6) {
            showToast("请输入正确的密码");
        } else {
            // The encoded form replaces the typed password in the field, and that encoded value is
            // what later goes into the stored user.
            password = PasswordEncoder.encode(password);
            new HttpRequestTask(this, "login", true).execute(phone, password);
        }
    }
    @Override
    public void onLoadFailed(String type, String msg) {
        // On failure the progress dialog is closed after the base handling.
        super.onLoadFailed(type, msg);
        dismissProgress();
    }

    @Override
    public void onDataLoaded(BaseGsonBean result, String type) {
        if ("login".equals(type)) {
            UserInfo data = (UserInfo) result.data;
            LogUtil.log("login token received");
            data.pwd = password;
            prefs.savePhone(phone);
            UserSession.saveUser(data);
            IApplication.setJPushTags(self);
            UserSession.clearCredentials();
            // The activity finishes before the red-envelope check, and that check's task runs 500
            // ms later.
            finishWithOk();
            openRedEnvelopeIfNeeded(data);
        }
    }

    private void openRedEnvelopeIfNeeded(UserInfo data) {
        if (data.hadRedEnvelopes()) {
            new Handler().postDelayed(new LoginRedEnvelopeTask(this), 500);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the registration request ends login.
        if (requestCode == 1220 && resultCode == RESULT_OK) {
            finishWithOk();
        }
    }

}
