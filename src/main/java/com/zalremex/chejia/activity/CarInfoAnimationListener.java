/*
 * Hides the chat screen's car info bar once an animation this listener is attached to ends; the
 * start and repeat callbacks do nothing.
 */
package com.zalremex.chejia.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the car info bar once its slide-out animation has ended.
 */
class CarInfoAnimationListener implements Animation.AnimationListener {
    final IMChatActivity activity;

    CarInfoAnimationListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the bar also stops taking layout space.
        activity.carInfoView.setVisibility(View.GONE);
    }
}
