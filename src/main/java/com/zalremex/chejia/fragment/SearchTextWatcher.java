/*
 * Searches the car market on every edit of the text and shows the clear button only while the box
 * holds text.
 */
package com.zalremex.chejia.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalremex.chejia.util.LogUtil;

class SearchTextWatcher implements TextWatcher
{
	final CarMarketFragment fragment;

	SearchTextWatcher(CarMarketFragment marketFragment)
	{
		this.fragment = marketFragment;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		if (editable.length() > 0)
		{
			this.fragment.clearButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.fragment.clearButton.setVisibility(View.GONE);
		}

		LogUtil.debug("s is " + editable.toString());
		// The search also runs when the text becomes empty, for example after clearing, and then
		// receives an empty string.
		this.fragment.search(editable.toString());
	}
}
