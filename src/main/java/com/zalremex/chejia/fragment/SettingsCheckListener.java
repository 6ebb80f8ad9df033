/*
 * Logs each change of the attached switch and saves the new checked state as the push-enabled
 * preference.
 */
package com.zalremex.chejia.fragment;

import android.widget.CompoundButton;

import com.zalremex.chejia.util.LogUtil;

class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    SettingsCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.log("onCheckedChanged:" + isChecked);
        fragment.preferences.setPushEnabled(isChecked);
    }

}
