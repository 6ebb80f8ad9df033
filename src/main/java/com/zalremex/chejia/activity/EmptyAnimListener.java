/*
 * An animation listener for ChooseBuySellActivity whose three callbacks all do nothing, so
 * attaching it changes no animation.
 */
package com.zalremex.chejia.activity;

import android.view.animation.Animation;

/**
 * The screen's animationListener field; no animation is given it.
 */
class EmptyAnimListener implements Animation.AnimationListener {
	/**
	 * Held, but none of the callbacks read it.
	 */
	final ChooseBuySellActivity activity;

	EmptyAnimListener(ChooseBuySellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
