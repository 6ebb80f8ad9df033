/*
 * Shows the amount won, from the "money_string" extra or "0.00" when that is empty, followed by 元.
 * The number is drawn at 40sp and the unit at 25sp. A button shares a fixed invitation to WeChat.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.share.WeChatShare;

public class RedEnvelopesOpenedActivity extends BaseActivity {

	TextView moneyView;
	private String money = "0.00";

	@Override
	public void initView() {
		setContentView(R.layout.red_envelopes_opened_activity);
	}

	@Override
	public void onIntentData(Intent intent) {
		String moneyString = intent.getStringExtra("money_string");
		if (!TextUtils.isEmpty(moneyString)) {
			money = moneyString;
		}

	}

	@Override
	public void initListener() {
		moneyView = findTextView(R.id.red_envelopes_money);

		findViewById(R.id.read_envelopes_share).setOnClickListener(this);
	}

	@Override
	public void initData() {
		setMoneyText();
	}

	private void setMoneyText() {

		// The span ranges assume the text is money plus one character. For "8.88", the 40sp span
		// covers 0–4 and the 25sp span covers 4–5.
		Spannable span = new SpannableString(money + "元");
		span.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 40, getResources()
						.getDisplayMetrics())), 0, money.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 25, getResources()
						.getDisplayMetrics())), money.length(), money.length() + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		moneyView.setText(span);
	}

	@Override
	public void onClickById(int id) {

		switch (id) {
		case R.id.read_envelopes_share:

			WeChatShare
					.shareToWeChatScene(
							getApplicationContext(),
							null,  
							"【示例汇】100万现金红包 见者有份",
							"示例汇100万现金红包疯狂送！见者有份，100%中奖！还在等什么，快来领取红包大礼吧！",
							"http://share.example/red-envelopes",
							true);
			break;
		}

	}

}
