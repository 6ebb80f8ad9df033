/*
 * Worker body for RedEnvelopeOpener. It requests the envelope from the server once and turns a
 * null response, a status other than 1, or an exception into an error text. It then reports the
 * outcome to the owner's callback and, on success, asks the owner to show the result screen. It
 * runs on the owner's worker thread, so the callback is invoked off the main thread.
 */
package com.zalremex.chejia.redenvelope;

import android.text.TextUtils;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.net.NetLib;

class OpenEnvelopeTask implements Runnable {

    final RedEnvelopeOpener owner;

    OpenEnvelopeTask(RedEnvelopeOpener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String errorMsg = null;
        boolean success = false;
        BaseGsonBean response = null;
        try {
            // If the thread is interrupted, the task finishes the activity and clears the owner's
            // reference without calling the callback.
            if (Thread.currentThread().isInterrupted()) {
                owner.activity.finish();
                owner.activity = null;
                return;
            }
            response = NetLib.getInstance().getRedEnvelopes(owner.redEnvelopeId + "");
            if (response == null) {
                errorMsg = owner.activity.getResources().getString(R.string.data_exception);
            } else if (1 != response.head.status) {
                if (TextUtils.isEmpty(response.head.msg)) {
                    errorMsg = "发送错误,系统维护中...";
                } else {
                    errorMsg = response.head.msg;
                }
            } else {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = owner.activity.getResources().getString(R.string.net_exception);
        }
        if (owner.callback != null) {
            if (success) {
                owner.callback.initIntent();
            } else {
                owner.callback.onFailure(errorMsg);
            }
        }
        if (success) {
            owner.startResultActivity(response);
        }
    }
}
