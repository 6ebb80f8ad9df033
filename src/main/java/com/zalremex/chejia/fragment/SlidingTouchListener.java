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
		// Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL, so the sliding menu is off
		// while a finger is down.
		switch (event.getAction())
		{
			case 0:
				this.fragment.slidingMenu.setSlidingEnabled(false);
				break;
			case 1:
			case 3:
				this.fragment.slidingMenu.setSlidingEnabled(true);
		}

		// Returns false so the view still gets the touch.
		return false;
	}
}
