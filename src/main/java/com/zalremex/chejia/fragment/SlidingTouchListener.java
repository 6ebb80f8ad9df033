/*
 * Ties a view's touches on the home screen to the fragment's sliding menu, turning sliding off on
 * press and back on at release or cancel.
 */
package com.zalremex.chejia.fragment;

import android.view.MotionEvent;
import android.view.View;

class SlidingTouchListener implements View.OnTouchListener
{
	final TabHomeFragment fragment;

	SlidingTouchListener(TabHomeFragment homeFragment)
	{
		this.fragment = homeFragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// The sliding menu is off while a finger is down.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				this.fragment.slidingMenu.setSlidingEnabled(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				this.fragment.slidingMenu.setSlidingEnabled(true);
		}

		// Returning false leaves the event unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}
}
