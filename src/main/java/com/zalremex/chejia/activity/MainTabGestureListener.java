package com.zalremex.chejia.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Watches touches that start on the open side menu: a mainly horizontal fling to the left closes
 * the menu. It only observes, so every touch still reaches the views.
 */
class MainTabGestureListener implements GestureDetector.OnGestureListener {
    final MainTabActivity activity;

    MainTabGestureListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (velocityX < 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
            activity.slidingMenu.showContent(true);
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
