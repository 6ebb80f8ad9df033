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
        // Runs off the UI thread, calling e() then b(). UI work is posted back afterwards.
        outer.fragment.accountHelper.clearDiskCache();
        outer.fragment.accountHelper.clearMemoryCache();
        outer.fragment.getActivity().runOnUiThread(new CacheClearTask(this));
    }
}
