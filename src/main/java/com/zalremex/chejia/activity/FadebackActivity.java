/*
 * Collects feedback text and an optional contact. On submit it sends both through a "fadeback"
 * request unless the text is empty or matches the last text that was sent successfully. When the
 * request succeeds, the activity records the sent text, shows a toast and closes.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;

public class FadebackActivity extends BaseActivity {

	private EditText contentEdit;
	private EditText contactEdit;
	private String lastContent;

	@Override
	public void initView() {
		setContentView(R.layout.fadeback);
	}

	@Override
	public void onIntentData(Intent intent) {
	}

	@Override
	public void initListener() {

		contentEdit = (EditText) findViewById(R.id.fadeback_content);
		contactEdit = (EditText) findViewById(R.id.fadeback_cotact);

	}

	@Override
	public void initData() {
	}

	@Override
	public void onClickById(int id) {
	}

	public void submit(View view) {
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			showToast("请输入您的反馈");
		} else {
			// lastContent is set only in onDataLoaded, so tapping again while a request is still
			// pending sends a second request.
			if (lastContent == null || (!lastContent.equals(contentEdit.getText().toString()))) {
				// The arguments go in the order content, then contact; the contact may be an empty
				// string.
				new HttpRequestTask(this, "fadeback").execute(contentEdit.getText().toString(), contactEdit
						.getText().toString());
			}
		}
	}

	@Override
	public void onDataLoaded(BaseGsonBean gsonBean, String methodName) {
		lastContent = contentEdit.getText().toString();
		Toast.makeText(self, "反馈成功", Toast.LENGTH_SHORT).show();
		finish();
	}

}
