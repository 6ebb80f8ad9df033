/*
 * Listens to one panel's slide-in animation. The panel is made visible as the animation starts, so
 * it is drawn while it slides. The end and repeat callbacks do nothing.
 */
package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Start of a panel's slide-in: the panel shows.
 */
class SlideDownStartListener implements Animation.AnimationListener {
	final ChooseBuySellActivity activity;
	final View view;

	SlideDownStartListener(ChooseBuySellActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
