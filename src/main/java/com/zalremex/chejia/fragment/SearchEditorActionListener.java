/*
 * Runs the market search when the keyboard's search key is pressed, then reports the action as
 * handled. Every other action returns false, so the default handling continues.
 */
package com.zalremex.chejia.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final CarMarketFragment fragment;

	SearchEditorActionListener(CarMarketFragment marketFragment)
	{
		this.fragment = marketFragment;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			// The search runs first, then the keyboard is hidden using the window token of the
			// activity's currently focused view.
			this.fragment.search(view.getText().toString());
			((InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.fragment.getActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			handled = true;
		}

		return handled;
	}
}
