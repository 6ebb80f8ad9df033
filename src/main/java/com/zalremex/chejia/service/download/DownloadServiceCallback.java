/*
 * Adapts worker events for the download service. Progress, success and failure become local
 * broadcasts built by ChatIntents. The final onCancel lets the service stop itself when idle. The
 * worker's thread calls all four methods.
 */
package com.zalremex.chejia.service.download;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.im.chat.ChatIntents;

/**
 * 下载回调实现
 */
class DownloadServiceCallback implements DownloadService.DownloadCallback {
    final DownloadService service;
    final DownloadRequest request;

    DownloadServiceCallback(DownloadService downloadService, DownloadRequest downloadRequest) {
        this.service = downloadService;
        this.request = downloadRequest;
    }

    public void onCancel(String title, String url) {

        // The worker calls this only after removing its task from the shared map, so the last task
        // to finish sees an empty map and stops the service.
        service.stopIfIdle();
    }

    public void onProgress(int progress) {

        // Called on every updateProgress call, including the first 0 and the final 100, with the
        // request's URL so receivers can tell downloads apart.
        LocalBroadcastManager.getInstance(service.getApplicationContext())
                .sendBroadcast(ChatIntents.createProgressIntent(request.getUrl(), progress));
    }

    public void onSuccess(String title, String url) {

        this.service.onDownloadEvent(title, "download", url);
        Intent intent = ChatIntents.progressSuccessIntent();
        LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
    }

    public void onFailure(String title, String url) {

        Intent intent = ChatIntents.progressErrorIntent();
        LocalBroadcastManager.getInstance(this.service.getApplicationContext()).sendBroadcast(intent);
    }
}
