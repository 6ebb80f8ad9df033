package com.zalremex.chejia.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the slide-out of the model panel: the panel is hidden, so that it slides in again next time.
 */
class Level3AnimationListener implements Animation.AnimationListener {
    final SelectCarFragment fragment;

    Level3AnimationListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.modelPanel.clearAnimation();
        fragment.modelPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
