package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of a panel's slide-out: the panel hides; after the last one (the appraiser panel, or the
 * sell panel when that one is gone) the screen closes.
 */
class SlideUpEndListener implements Animation.AnimationListener {
	final ChooseBuySellActivity activity;
	final View view;

	SlideUpEndListener(ChooseBuySellActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.INVISIBLE);
		if (view == activity.apprView
				|| (view == activity.sellView && activity.apprView.getVisibility() == View.GONE)) {
			activity.finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
