package com.zalremex.chejia.fragment;

import com.zalremex.chejia.util.CommonUtils;

import java.io.File;

class CacheSizeThread extends Thread {
    final SettingsFragment fragment;

    CacheSizeThread(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(fragment.getActivity());
        if (cacheDir != null) {
            double size = CommonUtils.getFileSize(cacheDir);
            // Truncates megabytes to two decimals. 5,400,000 bytes is about 5.1498 MB, which gives
            // 514 and then 5.14.
            fragment.cacheSize = (int)((size / 1024 / 1024) * 100) / 100.0f;
            // The text is updated on the UI thread. A null cache dir leaves it unchanged.
            fragment.getActivity().runOnUiThread(new CacheSizeUpdater(this));
        }
    }
}
