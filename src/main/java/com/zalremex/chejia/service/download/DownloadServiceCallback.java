package com.zalremex.chejia.service.download;

import android.content.Intent;
import android.support.v4.content.f;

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

        service.stopIfIdle();
    }

    public void onProgress(int progress) {

        f.a(service.getApplicationContext())
                .a(ChatIntents.createProgressIntent(request.getUrl(), progress));
    }

    public void onSuccess(String title, String url) {

        this.service.onDownloadEvent(title, "download", url);
        Intent intent = ChatIntents.progressSuccessIntent();
        f.a(this.service.getApplicationContext()).a(intent);
    }

    public void onFailure(String title, String url) {

        Intent intent = ChatIntents.progressErrorIntent();
        f.a(this.service.getApplicationContext()).a(intent);
    }
}
