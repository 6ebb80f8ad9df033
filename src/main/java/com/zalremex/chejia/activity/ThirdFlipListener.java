package com.zalremex.chejia.activity;

import android.view.animation.Animation;

/**
 * Flip preview on TestActivity: third stage done: the envelope turns back to its face.
 */
class ThirdFlipListener implements Animation.AnimationListener {
    final TestActivity activity;

    ThirdFlipListener(TestActivity activity) {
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
        activity.envelope.clearAnimation();
    }
}
