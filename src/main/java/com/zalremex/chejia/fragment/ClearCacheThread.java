package com.zalremex.chejia.fragment;

import com.zalremex.chejia.net.LoadingDialog;

class ClearCacheThread extends Thread {
    final ClearCacheClickListener outer;
    final LoadingDialog dialog;

    ClearCacheThread(ClearCacheClickListener outer, LoadingDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Runs off the UI thread, clearing the disk cache then the memory cache. UI work is posted back afterwards.
        outer.fragment.imageLoader.clearDiskCache();
        outer.fragment.imageLoader.clearMemoryCache();
        outer.activity.runOnUiThread(new CacheClearTask(this));
    }
}
