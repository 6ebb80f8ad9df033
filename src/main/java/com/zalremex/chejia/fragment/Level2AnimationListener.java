package com.zalremex.chejia.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the slide-out of the series panel: the panel is hidden, so that it slides in again next time.
 */
class Level2AnimationListener implements Animation.AnimationListener {
    final SelectCarFragment fragment;

    Level2AnimationListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.seriesPanel.clearAnimation();
        fragment.seriesPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
