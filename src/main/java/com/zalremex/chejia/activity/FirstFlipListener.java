/*
 * When the first flip stage ends, TestActivity's second stage starts on the same envelope view.
 */
package com.zalremex.chejia.activity;

import android.view.animation.Animation;

/**
 * Flip preview on TestActivity: first stage done: the second follows.
 */
class FirstFlipListener implements Animation.AnimationListener {
    final TestActivity activity;

    FirstFlipListener(TestActivity activity) {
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
        // Nothing can stop the chain here, so every end of the first stage starts the second.
        activity.envelope.startAnimation(activity.secondAnim);
    }
}
