/*
 * Keeps the release screen's counter in step with the description field. After each edit it shows
 * the field's full current length rather than the size of the change, so pastes and deletions
 * count correctly.
 */
package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts the characters of the description.
 */
class ReleaseTextWatcher implements TextWatcher {
	final CarSourceReleaseActivity activity;

	ReleaseTextWatcher(CarSourceReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.textLength.setText(String.valueOf(s.length()));
	}
}
