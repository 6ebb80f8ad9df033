/*
 * Holds the runtime state for one download, copied from its request when the download starts. The
 * service later sets tasks and callback. The worker reads these fields to write the file, update
 * the notification and report the result.
 */
package com.zalremex.chejia.service.download;

import android.support.v4.app.NotificationCompat;

import com.zalremex.chejia.bean.OnSuccessListener;

import java.util.HashMap;

/**
 * 下载任务对象封装
 */
public class DownloadTask {

	/**
	 * This is the service's shared URL-keyed map, set after construction. It must be non-null
	 * before the worker's finally block runs.
	 */
	public HashMap<String, DownloadTask> tasks;
	public int notificationId;
	public String path;
	public NotificationCompat.Builder notificationBuilder;
	public String url;
	public DownloadService.DownloadCallback callback;
	public String version;
	public String apkName = "*.APK";
	public boolean autoInstall = true;
    public boolean showNotification;
    public OnSuccessListener successListener;
    public String successMessage;

	/**
	 *
	 * @param request
	 * @param notificationBuilder 进度通知的构建器
	 */
	public DownloadTask(DownloadRequest request, NotificationCompat.Builder notificationBuilder) {
		this.url = request.getUrl();
		// The id comes from NotificationIds, so every download of the same URL reuses one
		// notification slot.
		this.notificationId = NotificationIds.getNotificationId(request.getUrl());
		this.notificationBuilder = notificationBuilder;
		this.version = request.getVersion();
		this.path = request.getPath();
		this.autoInstall = request.isAutoInstall();
        this.showNotification = request.isShowNotification();
		this.successListener = request.getListener();
		this.successMessage = request.getSuccessMessage();
	}

}
