/*
 * Main-thread side of a download worker. It runs the repeating progress refresh and the success
 * actions that must touch the UI. The worker builds this handler in its constructor, inside
 * DownloadService.startDownload, so the handler is bound to the service thread's Looper.
 */
package com.zalremex.chejia.service.download;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 事件处理对象
 */
class DownloadHandler extends Handler {
    final DownloadWorker worker;

    DownloadHandler(DownloadWorker downloadWorker) {
        this.worker = downloadWorker;
    }

    public void dispatchMessage(Message message) {
        switch (message.what) {
            // The message reposts itself with a 500 ms delay and keeps ticking until the worker
            // calls removeMessages(1), after the loop ends or on failure.
            case 1:
                // 每500毫秒刷新一次进度
                this.worker.updateProgress(this.worker.progress);
                this.worker.handler.sendEmptyMessageDelayed(1, 500);
                break;
            // Sent once after a successful download. The listener runs before the optional toast.
            case 10:
                if (this.worker.task.successListener != null) {
                    this.worker.task.successListener.onSuccess();
                }
                if (this.worker.task.successMessage != null) {
                    Toast.makeText(this.worker.context, this.worker.task.successMessage, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
        }
    }
}
