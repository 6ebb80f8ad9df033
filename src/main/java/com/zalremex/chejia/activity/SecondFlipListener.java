/*
 * Chains the flip preview on TestActivity. When the second stage ends, the envelope always starts
 * the activity's third animation, and ThirdFlipListener then clears it. Unlike the red envelope
 * screen, this listener waits on no outcome.
 */
package com.zalremex.chejia.activity;

import android.view.animation.Animation;

/**
 * Flip preview on TestActivity: second stage done: the third follows.
 */
class SecondFlipListener implements Animation.AnimationListener {
    final TestActivity activity;

    SecondFlipListener(TestActivity activity) {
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
        activity.envelope.startAnimation(activity.thirdAnim);
    }
}
