package com.zalremex.chejia.activity;

import android.view.ViewTreeObserver;

/**
 * Runs once, before TestActivity's first frame: the envelope has its size, so the flip stages can
 * be built around its center.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final TestActivity activity;

    PreDrawListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        activity.prepareAnimations();
        return true;
    }
}
