/*
 * Moves focus to the release screen's description field, then asks the input method service to
 * show the keyboard for it. The focus step comes first because showSoftInput acts on the view that
 * holds focus.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Puts the cursor in the description and opens the keyboard.
 */
class ReleaseFocusRunnable implements Runnable {
	final CarSourceReleaseActivity activity;

	ReleaseFocusRunnable(CarSourceReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.descEdit.requestFocus();
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.showSoftInput(activity.descEdit, InputMethodManager.SHOW_IMPLICIT);
	}
}
