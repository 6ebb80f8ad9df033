/*
 * After each edit, shows the help-buy description's length in textLengthView; the other two
 * callbacks do nothing.
 */
package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts the characters of the help-buy description.
 */
class HelpBuyTextWatcher implements TextWatcher {
	final HelpBuyActivity activity;

	HelpBuyTextWatcher(HelpBuyActivity activity) {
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
		// The whole text is counted, not the edit, so pasting 12 chars after 3 shows 15.
		activity.textLengthView.setText(String.valueOf(s.length()));
	}
}
