/*
 * Edits the user's signature text. The current value arrives as "_EXTRA", and save sends it with
 * the user id in a resetTag request. The reply stores it in the session through setSign and
 * returns RESULT_OK.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.widget.EditText;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.UserSession;

public class ResetTagsActivity extends BaseActivity {

	private EditText tagEdit;
	private String tag;

	@Override
	public void initView() {
		setContentView(R.layout.reset_tag);
	}

	@Override
	public void onIntentData(Intent intent) {
		tag = intent.getStringExtra("_EXTRA");
	}

	@Override
	public void initListener() {
		tagEdit = (EditText) findViewById(R.id.resettag_name);
		tagEdit.setText(tag);
		// The extra may be absent, so the cursor is placed only when there is text.
		if (tag != null)
			tagEdit.setSelection(tag.length());
		findViewById(R.id.resettag_save).setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickById(int id) {
		switch (id) {
		case R.id.resettag_save:
			saveTag();
			break;
		}
	}

	private void saveTag() {
		// There is no empty check here, so an empty signature is sent as is.
		tag = tagEdit.getText().toString();
		try {
			new HttpRequestTask(this, "resetTag", true).execute(UserSession.getUser().getId(), tag);
		} catch (Exception e) {}
	}

	@Override
	public void onDataLoaded(BaseGsonBean data, String methodName) {
		showToast("修改成功");
		UserInfo info = UserSession.getUser();
		info.setSign(tag);
		UserSession.saveUser(info);
		setResult(RESULT_OK);
		finish();
	}

}
