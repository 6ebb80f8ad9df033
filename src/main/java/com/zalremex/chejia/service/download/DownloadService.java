/*
 * Background download service. Each request arrives as a serialized DownloadRequest under the
 * "param" extra. A request for a new URL gets a DownloadTask and a DownloadWorker on a five-thread
 * pool. A request for a URL already running only updates that task's notification flag. Running
 * tasks live in a static map keyed by URL, which is shared with every task. Each worker removes
 * its own entry when it ends, and then the callback's onCancel calls stopIfIdle, so the service
 * stops after its last download.
 */
package com.zalremex.chejia.service.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zalremex.chejia.R;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * 下载服务类
 */

public class DownloadService extends Service {

	/**
	 * 下载状态回调接口
	 *
	 */
	public interface DownloadCallback {

		/**
		 *
		 * 下载完毕回调函数
		 * @param title  版本
         * @param url  下载地址
		 */
		public void onSuccess(String title,String url);

        /**
         *
         * 下载失败回调函数
         * @param title  版本
         * @param url  下载地址
         */
		public void onFailure(String title,String url);

        /**
         *
         * 下载结束回调函数(无论成功或失败)
         * @param title  版本
         * @param url  下载地址
         */
		public void onCancel(String title,String url);

        /**
         *
         * 下载中回调函数
         * @param progress  下载百分比进度
         */
		public void onProgress(int progress);
	}

	/**
	 * Static, so it outlives a single service instance. Each DownloadTask gets this same map
	 * through its tasks field, and the worker removes the URL key in its finally block.
	 */
	private static HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	ExecutorService executor;

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		ensureExecutor();

	}

	private void ensureExecutor() {
		// Recreates the pool if it is missing or was shut down in onDestroy.
		if (executor == null || executor.isShutdown()) {
			executor = java.util.concurrent.Executors.newFixedThreadPool(5);
		}

	}

	private NotificationManager notificationManager;

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {

			DownloadRequest request = (DownloadRequest) intent.getSerializableExtra("param");
			if (request != null) {
				// A duplicate URL never starts a second download. It only switches that download's
				// notification on or off, taking the value from the newest request.
				if (!tasks.containsKey(request.getUrl())) {
					startDownload(request);
				} else {
					DownloadTask task = tasks.get(request.getUrl());
					task.showNotification = request.isShowNotification();
				}
			} else {
				// An intent without a request acts as a stop signal, and it only stops the service
				// when no tasks remain.
				stopIfIdle();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

    /**
     *
     * 开始下载
     * @param context  上下文
     * @param request  下载请求对象
     */
	public static void start(Context context, DownloadRequest request) {
		Intent intent = new Intent(context, DownloadService.class);
		// The key must match the one read in onStartCommand and the one used for the retry intent
		// in DownloadWorker.
		intent.putExtra("param", request);
		context.startService(intent);
	}

	/**
     *
     * 没有下载任务时停止服务
     */
	public void stopIfIdle() {
		if (tasks.isEmpty()) {
			stopSelf();
		}
	}

	private Notification buildStartNotification(Context context, String title) {
		
		NotificationCompat.Builder builder=new  NotificationCompat.Builder(context);
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(android.R.drawable.stat_sys_download);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		builder.setTicker("开始下载");
		builder.setContentTitle(title);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));
		builder.setAutoCancel(true);
		return builder.build();

	}

	private NotificationCompat.Builder buildProgressBuilder(Context context, String title) {		
			
			NotificationCompat.Builder builder= new NotificationCompat.Builder(context);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));
			builder.setProgress(100, 0, false);
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			builder.setContentTitle(title);	
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
						
		    return builder;	

	}

	private void startDownload(DownloadRequest request) {
		NotificationCompat.Builder builder = buildProgressBuilder(getApplicationContext(), request.getTitle());
		DownloadTask task = new DownloadTask(request, builder);
		// Uses the task's URL-based id, so the later progress notification replaces this start
		// notification instead of adding another.
		if (request.isShowNotification()) {
			// 开始下载
			notificationManager.notify(task.notificationId, buildStartNotification(getApplicationContext(), "开始下载"));
		}
		// The task is registered before its worker is queued, so a repeat request for the same URL
		// is caught by the containsKey check.
		tasks.put(request.getUrl(), task);
		task.tasks = tasks;
		task.callback = new DownloadServiceCallback(this, request);
		DownloadWorker worker = new DownloadWorker(getApplicationContext(), task);

		executor.execute(worker);
	}

	protected void onDownloadEvent(String title, String event, String url) {

		if (title != null && title.length() == 0) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		executor.shutdown();
		notificationManager.cancel(1);
	}

}
