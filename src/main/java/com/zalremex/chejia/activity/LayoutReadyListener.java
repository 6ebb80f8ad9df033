package com.zalremex.chejia.activity;

import android.view.ViewTreeObserver;

/**
 * Runs once, before the first frame is drawn: the open button has its size by then, so the flip
 * stages can be built around its center.
 */
class LayoutReadyListener implements ViewTreeObserver.OnPreDrawListener {
    final RedEnvelopesActivity activity;

    LayoutReadyListener(RedEnvelopesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        activity.prepareAnimations();
        return true;
    }
}
