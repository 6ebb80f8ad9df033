/*
 * Runs one HTTP GET download on a pool thread. The body streams into the target file in 1 KB
 * chunks while a handler refreshes progress every 500 ms. On success it reports through the
 * callback, posts the success message, shows a completion notification and optionally opens the
 * package installer. On any exception it reports failure and shows a notification whose tap
 * re-sends the request. Either way, the finally block closes the streams, removes the task from
 * the shared map and calls onCancel.
 */
package com.zalremex.chejia.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalremex.chejia.R;
import com.zalremex.chejia.net.PasswordEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载任务执行者,用于下载任务分离
 */
public class DownloadWorker implements Runnable {

	DownloadTask task;
	Context context;
	private long downloadedBytes;
	private int totalBytes;
	/**
	 * Starting at -1 ensures the first updateProgress(0) always posts a notification.
	 */
	private int lastProgress = -1;
	/**
	 * Written by the download loop and read by DownloadHandler every 500 ms.
	 */
	int progress = 0;
	private File file;
	private NotificationManager notificationManager;

	/**
	 * Built in the constructor, so it binds to the thread that creates the worker, not to the pool
	 * thread.
	 */
	Handler handler = new DownloadHandler(this);
	private String statusText = "准备下载";

	public DownloadWorker(Context context, DownloadTask downloadTask) {
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.task = downloadTask;
		this.context = context;
	}

	@Override
	public void run() {
		InputStream in = null;
		FileOutputStream os = null;
		updateProgress(0);
		try {
			URL url = new URL(task.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.connect();
			in = conn.getInputStream();
			String downloadUrl = conn.getURL().getPath();
			// The status text is the last path segment of the connection's URL.
			statusText = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
			os = new FileOutputStream(getTargetFile());
			// Is -1 when the server sends no length. The guard below then keeps progress at 0
			// until the final updateProgress(100).
			totalBytes = conn.getContentLength();
			int read;
			byte[] buffer = new byte[1024];
			downloadedBytes = 0;
			handler.sendEmptyMessage(1);
			while ((read = in.read(buffer)) > 0) {
				os.write(buffer, 0, read);
				downloadedBytes += read;
				if (totalBytes > 0) {
					// Example: 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25.
					// downloadedBytes is a long, so multiplying by 100 does not overflow an int.
					progress = (int) (downloadedBytes * 100 / this.totalBytes);
				}
			}
			// Stops the 500 ms ticker before posting 100, so a late tick cannot overwrite the
			// completed bar.
			handler.removeMessages(1);
			updateProgress(100);
			if (task.callback != null) {
				task.callback.onSuccess(task.version, task.url);
			}
			handler.sendEmptyMessage(10);
			// Uses the same id, so this replaces the progress notification.
			notificationManager.notify(task.notificationId, buildCompleteNotification(context));
			if (task.autoInstall) {
				// Relies on getTargetFile having set file earlier in this run.
				launchInstaller(context);
			}
		} catch (Exception e) {
			handler.removeMessages(1);
			if (task.callback != null) {
				task.callback.onFailure(task.version, task.url);
			}

			e.printStackTrace();
			notificationManager.notify(task.notificationId, buildFailureNotification(context));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The removal must come before onCancel, because onCancel calls stopIfIdle, which
			// checks the same map.
			task.tasks.remove(task.url);
			if (task.callback != null) {
				task.callback.onCancel(task.version, task.url);
			}
		}

	}

	private void launchInstaller(Context context) {
		Intent intent = new Intent();
		configureInstallIntent(intent);
		context.startActivity(intent);
	}

	private File getTargetFile() throws IOException {
		File target;
		if (!TextUtils.isEmpty(task.path)) {
			// An explicit path is used as given, and FileOutputStream creates the file.
			target = new File(task.path);
		} else {
			File cacheDir = DownloadStorage.getDownloadDir(context);
			// The default name is the encoded last URL segment, so the same URL always maps to the
			// same file and overwrites it.
			String fileName = PasswordEncoder.encode(task.url.substring(task.url.lastIndexOf("/") + 1));
			target = new File(cacheDir, fileName);
			if (!target.exists()) {
				target.createNewFile();
			}
		}
		this.file = target;
		return target;
	}

	void updateProgress(int progress) {
		if (task.callback != null) {
			task.callback.onProgress(progress);
		}
		// The callback gets every call. The notification is rebuilt only when the value changed
		// and notifications are on for this task.
		if (progress != lastProgress && task.showNotification) {

			task.notificationBuilder.setProgress(100, progress, false);
			task.notificationBuilder.setContentText("(" + formatSize((int) downloadedBytes) + "/" + formatSize(totalBytes) + "M)");

			notificationManager.notify(task.notificationId, task.notificationBuilder.build());
			this.lastProgress = progress;
		}

	}

	private String formatSize(int bytes) {
		double megaBytes = bytes / (1024 * 1024.0);
		// Truncates to two decimals. Example: 1,000,000 bytes is 0.9536 MB, times 100 gives 95.36,
		// cast to 95, divided by 100 gives 0.95.
		return (((int) (megaBytes * 100))) / 100f + "";
	}

	private Notification buildCompleteNotification(Context context) {

		NotificationCompat.Builder builder=new NotificationCompat.Builder(context);
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
		builder.setTicker("下载完成");
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setContentText("下载完成");
		builder.setContentTitle("示例应用");
		builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0));
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		return builder.build();
	}

	private void configureInstallIntent(Intent intent) {
		intent.setAction(Intent.ACTION_VIEW);
		// Required because the installer is started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	}

	private Notification buildFailureNotification(Context context) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(android.R.drawable.stat_notify_error);
		builder.setTicker("下载失败");
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setContentText("下载失败,请重新下载");
		builder.setContentTitle("示例应用");
		Intent intent = new Intent();
		intent.setClass(context, DownloadService.class);
		// 点击重新下载
		intent.putExtra("param", new DownloadRequest().withUrl(task.url).withPath(task.path)
				.withAutoInstall(task.autoInstall).withShowNotification(task.showNotification)
				.withListener(task.successListener).withSuccessMessage(task.successMessage));
		// Request code 0 with FLAG_UPDATE_CURRENT makes these retry intents match each other, so
		// the newest failure's extras replace the earlier ones. By the time of a tap, the URL has
		// left the task map, so onStartCommand starts a fresh download.
		builder.setContentIntent(PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		return builder.build();
	}

}
