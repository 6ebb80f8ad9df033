/*
 * Measures the image cache directory on a background thread and stores the size in megabytes on
 * the settings fragment. It then posts a CacheSizeUpdater to the UI thread to show that size.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;

import com.zalremex.chejia.util.CommonUtils;

import java.io.File;

class CacheSizeThread extends Thread {
    final SettingsFragment fragment;
    final Activity activity;

    CacheSizeThread(SettingsFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    @Override
    public void run() {
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(activity);
        if (cacheDir != null) {
            double size = CommonUtils.getFileSize(cacheDir);
            // Truncates megabytes to two decimals. For 1,500,000 bytes: 1.4305 MB × 100 = 143.05,
            // the int cast gives 143, and 143 / 100.0f gives 1.43.
            fragment.cacheSize = (int)((size / 1024 / 1024) * 100) / 100.0f;
            activity.runOnUiThread(new CacheSizeUpdater(this));
        }
    }
}
