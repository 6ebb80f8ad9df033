/*
 * Keeps the Weibo share text at no more than 140 characters and shows the remaining count in the
 * owner's wordCount view.
 */
package com.zalremex.chejia.share;

import android.text.Editable;
import android.text.TextWatcher;

class CharCountWatcher implements TextWatcher {
	final SinaShare owner;
	CharCountWatcher(SinaShare owner){
		this.owner = owner;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Deleting the excess changes the text again and re-enters this method at length 140,
		// which then sets the label to 剩余0字; for example, 145 characters lose the last 5.
		if(editable.length() > 140)
			editable.delete(140, editable.length());
		else 
			owner.wordCount.setText("剩余" + (140-editable.length()) + "字");
	}
	
}
