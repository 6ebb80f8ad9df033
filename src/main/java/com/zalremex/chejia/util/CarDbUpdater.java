package com.zalremex.chejia.util;

import android.content.Context;

import com.zalremex.chejia.bean.DownLoadCheKuSuccess;
import com.zalremex.chejia.service.download.DownloadRequest;
import com.zalremex.chejia.service.download.DownloadService;

/**
 * Downloads a whole car database through DownloadService. When it is done, DownLoadCheKuSuccess
 * marks it pending and the next use of the car database puts it in place of files/cache.data.
 */
public class CarDbUpdater {

  /** interactive: started from a screen, so a toast tells when the download is done. */
  public static void startUpdate(Context context, String url, String version, boolean interactive) {
    DownloadRequest request = new DownloadRequest().withUrl(url)
        .withPath(DatabaseInstaller.pendingDb().getPath()).withTitle("车型库更新")
        .withShowNotification(true).withListener(new DownLoadCheKuSuccess(version));
    if (interactive) {
      request.withSuccessMessage("车型库已更新");
    }
    DownloadService.start(context, request);
  }
}
