/*
 * Registers a local broadcast receiver and starts DownloadService in initData, then turns each
 * progress broadcast into the bar and a percent label, or into a done or failed status. With no
 * request in the intent the screen closes before anything is registered or started. The receiver
 * stays registered until onDestroy.
 */
package com.zalremex.chejia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.R;
import com.zalremex.chejia.im.chat.ChatIntents;
import com.zalremex.chejia.service.download.DownloadRequest;
import com.zalremex.chejia.service.download.DownloadService;

/**
 * Shows the progress of an update download. The DownloadRequest comes in "_EXTRA"; DownloadService
 * does the download and reports through the local progress broadcasts.
 */
public class ProgressActivity extends BaseActivity {

	private DownloadRequest request;
	private ProgressBar progressBar;
	/**
	 * Three cases by intent: an unset type is progress, success fills the bar to 100, and anything
	 * else is a failure that leaves the bar where it is.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ChatIntents.isTypeUnset(intent)) {
				// Progress of another download reads as 0 and never moves the bar back
				showProgress(Math.max(progressBar.getProgress(), ChatIntents.getProgress(request.getUrl(), intent)));
			} else if (ChatIntents.isSuccess(intent)) {
				showProgress(100);
				findTextView(R.id.download_progress_status).setText(R.string.settings_download_done);
			} else {
				findTextView(R.id.download_progress_status).setText(R.string.settings_download_failed);
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.download_progress);
	}

	@Override
	public void onIntentData(Intent intent) {
		// Null when the extra is missing; initData checks for that.
		request = (DownloadRequest) intent.getSerializableExtra("_EXTRA");
	}

	@Override
	public void initListener() {
		progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
		findViewById(R.id.download_progress_close).setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (request == null) {
			finish();
			return;
		}
		findTextView(R.id.header_title_text).setText(request.getTitle());
		findTextView(R.id.download_progress_message).setText(request.getMessage());
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, ChatIntents.progressFilter());
		DownloadService.start(this, request);
	}

	/**
	 * Sets the bar and the status text together, so a progress of 37 shows the bar at 37 and the
	 * text 37%.
	 */
	private void showProgress(int progress) {
		progressBar.setProgress(progress);
		findTextView(R.id.download_progress_status).setText(progress + "%");
	}

	@Override
	public void onClickById(int id) {
		// The download goes on in DownloadService after this screen closes
		finish();
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in initData so no broadcast reaches the closed screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}
}
