package com.zalremex.chejia.activity;

import android.view.animation.Animation;

/**
 * End of the first (0 to 90 degrees) stage of the red envelope flip: the next
 * stage follows unless the outcome is already in.
 */
class FirstAnimListener implements Animation.AnimationListener {
    final RedEnvelopesActivity activity;

    FirstAnimListener(RedEnvelopesActivity activity) {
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
