/*
 * On a dialog button press, shows a loading dialog with a cache-clearing message and starts a
 * ClearCacheThread. The thread receives this listener, which gives it the fragment and the
 * activity, and the dialog that is now showing.
 */
package com.zalremex.chejia.fragment;

import android.content.DialogInterface;

import com.zalremex.chejia.activity.SettingsActivity;
import com.zalremex.chejia.net.LoadingDialog;

class ClearCacheClickListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final SettingsActivity activity;

    ClearCacheClickListener(SettingsFragment fragment, SettingsActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // 执行清除缓存操作
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setMessage("正在清理缓存...");
        dialog.show();
        new ClearCacheThread(this, dialog).start();
    }
}
