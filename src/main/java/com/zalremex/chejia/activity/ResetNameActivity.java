/*
 * Lets the user edit their display name. The current name arrives as the "_EXTRA" string, and the
 * save button sends it with the user id in a resetName request. The reply updates the stored
 * session and returns RESULT_OK to the caller.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.UserSession;

public class ResetNameActivity extends BaseActivity {

	private EditText nameEdit;
	private String name;

	@Override
	public void initView() {
		setContentView(R.layout.reset_name);
	}

	@Override
	public void onIntentData(Intent intent) {
		name = intent.getStringExtra("_EXTRA");
	}

	@Override
	public void initListener() {
		nameEdit = (EditText) findViewById(R.id.resetname_name);
		nameEdit.setText(name);
		// Places the cursor after the existing name, so typing appends to it.
		nameEdit.setSelection(name.length());
		findViewById(R.id.resetname_clear).setOnClickListener(this);
		findViewById(R.id.resetname_save).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.resetname_save:
			saveName();
			break;
		case R.id.resetname_clear:
			nameEdit.setText("");
			break;
		}
	}

	private void saveName() {
		name = nameEdit.getText().toString();
		// An empty field shows a toast and sends nothing; whitespace-only text is not empty here
		// and is sent.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入用户名");
			return;
		}
		// Any exception while getting the user or starting the request is dropped, so the screen
		// simply stays open.
		try {
			new HttpRequestTask(this, "resetName", true).execute(UserSession.getUser().getId(), name);
		} catch (Exception e) {
		}

	}

	@Override
	public void onDataLoaded(BaseGsonBean data, String methodName) {
		// Runs for any reply method name, since this screen issues only resetName.
		showToast("修改成功");
		UserInfo info = UserSession.getUser();
		// name holds the value sent in saveName, so the saved session matches what the server
		// received.
		info.setName(name);
		UserSession.saveUser(info);
		setResult(RESULT_OK);
		finish();
	}

}
