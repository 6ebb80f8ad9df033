package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that, while disabled, leaves touches to its parent, so a long press on the parent
 * still reaches it.
 */
public class TouchEdit extends EditText {

	public TouchEdit(Context context) {
		super(context);
	}

	public TouchEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isEnabled() && super.onTouchEvent(event);
	}
}
