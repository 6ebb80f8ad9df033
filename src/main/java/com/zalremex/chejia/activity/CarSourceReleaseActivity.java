/*
 * Lets the user post a buy request (_TYPE 0) or a sale notice (any other _TYPE, with pictures),
 * together with a phone number and the located city. initData registers a share receiver, prefills
 * the phone, starts a location lookup and wires up the picture grid and the description watcher.
 * submitRelease validates the input, sends a "releaseCarNews" request and logs an analytics event.
 * onDataLoaded keeps the returned share text and either shares it to Weibo or WeChat or schedules
 * the finishing runnable. onActivityResult routes Weibo, picture, and login results.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.share.SinaShare;
import com.zalremex.chejia.share.WeChatShare;
import com.zalremex.chejia.util.DataCache;
import com.zalremex.chejia.util.LocationHelper;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.LoadingDialog;
import com.zalremex.chejia.view.UploadImageView;
import com.zalremex.chejia.wxapi.WXEntryActivity;

public class CarSourceReleaseActivity extends BaseActivity {

	/**
	 * Request code for picture results handled in onActivityResult; the login screen uses 1110.
	 */
	protected final int releaseRequestCode = 1101;
	/**
	 * 0 means buying and hides the picture grid; any other value means selling.
	 */
	int releaseType;
	private Intent callerIntent;
	EditText descEdit;
	private AddPictureLayout picLayout;
	private EditText phoneEdit;
	TextView addrText;
	private UserInfo user;
	private String imgIds;
	private String content;
	private String phone;
	protected UploadImageView uploadView;
	protected String cityName;
	TextView textLength;
	/**
	 * Sent with the release. When cityName is empty at submit time, both values come from
	 * DataCache's last rate city; cityId stays 0 if there is none.
	 */
	protected int cityId;
	CheckBox weixinCheck;
	private CheckBox weiboCheck;
	private String shareContent;
	private SinaShare weiboShare;

	@Override
	public void initView() {
		setContentView(R.layout.car_release);
	}

	@Override
	public void onIntentData(Intent intent) {
		callerIntent = intent;
		releaseType = intent.getIntExtra("_TYPE", 0);
	}

	@Override
	public void initListener() {
		descEdit = (EditText) findViewById(R.id.car_release_des);
		picLayout = (AddPictureLayout) findViewById(R.id.car_release_grid);
		phoneEdit = (EditText) findViewById(R.id.car_release_phone_text);
		addrText = (TextView) findViewById(R.id.car_release_addr_text);
		textLength = (TextView) findViewById(R.id.cur_textlength);
		findViewById(R.id.car_release_gps).setOnClickListener(this);
		if (releaseType == 0) {
			picLayout.setVisibility(View.GONE);
			descEdit.setHint("您的需求描述（车型、行使里程、车况等)");
		} else {
			picLayout.setVisibility(View.VISIBLE);
			descEdit.setHint("请输入您的售车信息，包含车型、行驶里程、车况、售价等...");
		}
		findViewById(R.id.release_send).setOnClickListener(this);
		findViewById(R.id.commit).setOnClickListener(this);
		picLayout.init(this, "-1", null);
		weixinCheck = (CheckBox) findView(R.id.car_release_check_weixin);
		weiboCheck = (CheckBox) findView(R.id.car_release_check_weibo);
		findView(R.id.car_release_weixin_layout).setOnClickListener(this);
		findView(R.id.car_release_weibo_layout).setOnClickListener(this);
	}

	/**
	 * Registered in initData and unregistered in onDestroy, so each registration has a matching
	 * unregister.
	 */
	BroadcastReceiver receiver = new ReleaseReceiver(this);

	@Override
	public void initData() {
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(receiver, ChatIntents.shareWeixinFilter());
		user = UserSession.getUser();
		// Thirty days in milliseconds. The 30L keeps the product a long, since 2,592,000,000 would
		// overflow an int.
		locateAddress(30L * 24 * 60 * 60 * 1000);
		if (user != null) {
			phoneEdit.setText(user.getPn());
		}
		initPictureListeners();
		initDescInput();
	}

	private void initPictureListeners() {
		picLayout.setOnAddClickListener(new CarSourceReleaseClickListener(this));
		picLayout.setOnItemClick(new PictureItemClickListener(this));
	}

	private void initDescInput() {
		descEdit.addTextChangedListener(new ReleaseTextWatcher(this));
		// Posted to the current thread's looper and run 300 ms later.
		new Handler().postDelayed(new ReleaseFocusRunnable(this), 300);
	}

	private void locateAddress(long maxAge) {
		addrText.setText("正在获取当前位置...");
		LocationHelper.requestLocationWithCache(this,
				new ReleaseLocationCallback(this), maxAge);
	}

	@Override
	public void onClickById(int viewId) {
		switch (viewId) {
		case R.id.release_send:
		case R.id.commit:
			submitRelease();
			break;
		case R.id.car_release_gps:
			// A GPS tap passes 0 as the age limit, where start-up uses the 30-day limit.
			locateAddress(0);
			break;
		case R.id.car_release_weixin_layout:
			weixinCheck.setChecked(!weixinCheck.isChecked());
			break;
		case R.id.car_release_weibo_layout:
			weiboCheck.setChecked(!weiboCheck.isChecked());
			break;
		default:
			break;
		}
	}

	private void submitRelease() {
		// 发布信息
		content = descEdit.getText().toString();
		// Checks run in order: content, then a phone of exactly 11 characters, then a logged-in
		// user. For example, "1380013800" has 10 characters and is rejected.
		if (TextUtils.isEmpty(content)) {
			showMessage("请填写您要发布的信息");
			return;
		}
		imgIds = picLayout.getShareImgIds();
		phone = phoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			showMessage("请填写11位的手机号码");
			return;
		}
		// Without a login, LoginActivity opens with the typed phone. The release is not resent on
		// return; code 1110 only refreshes the phone field.
		if (!UserSession.hasValidUser()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("_EXTRA", phone);
			startActivityForResult(intent, 1110);
			return;
		}

		// A trailing 市 is stripped only from names longer than two characters, so a
		// three-character city name becomes two characters and a two-character name stays whole.
		if (!TextUtils.isEmpty(cityName) && cityName.length() > 2
				&& cityName.endsWith("市")) {
			cityName = cityName.substring(0, cityName.length() - 1);
		}
		if (TextUtils.isEmpty(cityName)) {
			CityBean lastRateCity = DataCache.getLastRateCity();
			if (lastRateCity != null) {
				cityName = lastRateCity.area_name;
				cityId = lastRateCity.id;
			}
		}
		// Sends content, image ids, city name, phone, type and city id, with the last two as
		// strings.
		new HttpRequestTask(this, "releaseCarNews", true).execute(content,
				imgIds, cityName, phone, releaseType + "", cityId + "");
		if (releaseType == 0) {
			com.umeng.analytics.MobclickAgent.onEvent(self, "SEND_BUYCAR_SUBMIT");
		} else {
			com.umeng.analytics.MobclickAgent.onEvent(self, "SEND_SELLCAR_SUBMIT");
		}
	}

	@Override
	public void onDataLoaded(BaseGsonBean data, String tag) {
		// Only releaseCarNews is sent from here, so any loaded data is taken as the share text.
		shareContent = (String) data.data;
		if (weiboCheck.isChecked() || weixinCheck.isChecked()) {
			shareByChannel();
		} else {
			shareDelayed();
		}
	}

	final void shareDelayed() {
		new Handler().postDelayed(new ReleaseDoneRunnable(this), 300);
	}

	/**
	 * 分享到渠道
	 */
	private void shareByChannel() {
		// Weibo wins when both boxes are checked; WeChat is used only when Weibo is not.
		if (weiboCheck.isChecked()) {
			shareWeibo();
		} else if (weixinCheck.isChecked()) {
			shareWeixin();
		}
	}

	private void shareWeibo() {
		weiboShare = new SinaShare(this);
		weiboShare.setDismissListener(new ReleaseWeiboCallback(this));
		// A buy post shares no picture; a sale post shares the first uploaded image.
		if (releaseType == 0) {
			weiboShare.share(
					"",
					"我要买车。" + content + "。详情见：",
					null, shareContent);
		} else {
			weiboShare.share(
					"",
					"我要卖车。" + content + "。详情见：",
					picLayout.getFirstImgUrl(), shareContent);
		}

	}

	/**
	 * 分享到微信
	 */
	final void shareWeixin() {
		if (releaseType == 0) {
			// This activity's intent goes to handleWeChatIntent before the share call; a sale also
			// attaches the first image.
			WeChatShare.handleWeChatIntent(self, getIntent(),
					new WXEntryActivity());
			WeChatShare.shareToWeChatScene(self, null, "", "我要买车。" + content,
					shareContent, true);

		} else {
			WeChatShare.handleWeChatIntent(self, getIntent(),
					new WXEntryActivity());
			WeChatShare.shareToWeChatScene(self, picLayout.getFirstImgUrl(),
					"", "我要卖车。" + content, shareContent, true);
		}
	}

	public void showMessage(String msg) {
		LoadingDialog dialog = new LoadingDialog(self);
		dialog.setMessage(msg);
		dialog.display();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("CHE_MI", "onActivityResult");
		try {
			// The Weibo share sees the result first. Its failures are printed so that picture and
			// login handling still run.
			if (weiboShare != null) {
				weiboShare.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
		picLayout.onHostActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == releaseRequestCode) {
				// A picture result with no data means the viewed picture was deleted; otherwise
				// the intent action is passed to retry.
				if (data == null) {
					// 删除后
					picLayout.delete(uploadView);
				} else {
					String action = data.getAction();
					picLayout.retry(action);
				}
			} else if (requestCode == 1110) {
				if (phoneEdit != null) {
					// After a successful login, the phone field shows the session user's number.
					phoneEdit.setText(UserSession.getUser().pn);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		picLayout.onHostPause();
	}

	@Override
	protected void onDestroy() {
		// The receiver is removed before the picture layout is torn down and before
		// super.onDestroy.
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		picLayout.onHostDestroy();
		super.onDestroy();
	}
}
