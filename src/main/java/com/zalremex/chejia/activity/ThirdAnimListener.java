package com.zalremex.chejia.activity;

import android.view.animation.Animation;

/**
 * End of the third (270 to 450 degrees) stage of the red envelope flip. 450 is 90 again, so the
 * second stage starts over: the envelope keeps turning until the outcome is in.
 */
class ThirdAnimListener implements Animation.AnimationListener {
    final RedEnvelopesActivity activity;

    ThirdAnimListener(RedEnvelopesActivity activity) {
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
        if (!activity.outcomeIn) {
            activity.openButton.startAnimation(activity.secondAnim);
        }
    }
}
