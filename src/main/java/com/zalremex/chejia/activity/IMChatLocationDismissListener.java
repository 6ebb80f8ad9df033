package com.zalremex.chejia.activity;

import android.content.DialogInterface;

import com.zalremex.chejia.util.LocationHelper;

/**
 * Location dialog dismiss listener that shows an error message
 * if location could not be obtained when the dialog is closed.
 */
class IMChatLocationDismissListener implements DialogInterface.OnDismissListener {
    final IMChatActivity activity;

    IMChatLocationDismissListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Location updates are cancelled on every dismiss, after success as well as failure.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null location at dismiss means no fix arrived.
        if (activity.location == null) {
            activity.showToast("获取当前位置失败，请重试");
        }
        LocationHelper.cancel();
    }
}
