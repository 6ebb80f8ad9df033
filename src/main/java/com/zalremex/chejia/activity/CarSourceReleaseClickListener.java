/*
 * Hides the soft keyboard on every click of the view this listener is set on, passing the release
 * activity's self field to the shared helper.
 */
package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.util.CommonUtils;

/**
 * Click listener that hides the keyboard.
 */
class CarSourceReleaseClickListener implements View.OnClickListener {
    final CarSourceReleaseActivity activity;

    CarSourceReleaseClickListener(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideKeyboard(activity.self);
    }
}
