/*
 * Shows the start image, logs the install channel read from manifest meta-data, and schedules
 * delayed work: a SplashHandler message after three seconds and a SplashDelayRunnable after one
 * second. It also starts the message service if a user is logged in. startMain builds the next
 * screen. Normally that is MainTabActivity with the launch intent's _TYPE copied over. When the
 * launch intent carries a ClassHolder under TYPE, the launch intent itself is redirected to that
 * holder's activity class. Back removes the pending message.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zalremex.chejia.R;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.receiver.bean.ClassHolder;
import com.zalremex.chejia.util.AppPreferences;

import java.io.Serializable;

public class SplashActivity extends Activity {

	Handler handler = new SplashHandler(this);
	private AppPreferences appConfig;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// If decoding the full-screen background runs out of memory, the next screen is started at
		// once.
		try {
			findViewById(R.id.img).setBackgroundResource(R.drawable.start_bg);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			startMain();
		}
		logChannel();

		scheduleStart();
	}



	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns true when the stored guide value was below 3, and raises the stored value to 3
	 * before returning.
	 */
	protected boolean isFirstRun() {

		appConfig = AppPreferences.currentInstance();
		int guideShow = appConfig.getGuideShow();
		appConfig.setGuideShow(3);
		return guideShow < 3;
	}

	protected void startMain() {

		Serializable result;
		Intent intent = getIntent();
		Intent startIntent = new Intent(this, MainTabActivity.class);

		if (intent != null) {
			startIntent.putExtra("_TYPE", intent.getIntExtra("_TYPE", 0));
			result = intent.getSerializableExtra("TYPE");

			// a target passed in the launch intent replaces the main screen
			if (result != null) {
				// The launch intent is reused, so its extras travel on to the target activity.
				intent.setClass(this, ((ClassHolder) result).getActivityClass());
				startIntent = intent;
			}
			
		}

		startActivity(startIntent);
		finish();
	}
	
	public void logChannel() {
		String metaChannel = "";
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// Reads the channel name from the manifest meta-data; any failure, including absent
			// meta-data, is caught and only printed.
			metaChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
			
			Log.i("CHE_MI", metaChannel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void scheduleStart() {

		// Message 1 is the same one onBackPressed removes.
		handler.sendEmptyMessageDelayed(1, 3 * 1000);
		
		new Handler().postDelayed(new SplashDelayRunnable(this), 1000);

		MessageService.startIfLoggedIn(getApplicationContext());
	}
	
	
	
	

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
        cn.jpush.android.api.JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
        cn.jpush.android.api.JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops the three-second message so that it is not handled after the user leaves with
		// back.
		handler.removeMessages(1);
	}
}
