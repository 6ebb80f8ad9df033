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
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP, so the sliding menu is off while a finger is
		// down.
		switch (event.getAction())
		{
			case 0:
				this.fragment.slidingMenu.setSlidingEnabled(false);
				break;
			case 1:
				this.fragment.slidingMenu.setSlidingEnabled(true);
		}

		// Returns false so the view still gets the touch.
		return false;
	}
}
