package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts the characters of the help-buy description.
 */
class v implements TextWatcher {
	final HelpBuyActivity activity;

	v(HelpBuyActivity activity) {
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
		activity.textLengthView.setText(String.valueOf(s.length()));
	}
}
