package com.zalremex.chejia.slidemenu;

import android.view.View;

import com.zalremex.chejia.BaseActivity;

/**
 * A BaseActivity with a side menu: initView sets the content with setContentView and the menu with
 * setBehindContentView; both end up in one SlidingMenu, so findViewById finds views of either.
 * Back closes an open menu.
 */
public abstract class SlidingFragmentActivity extends BaseActivity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        super.setContentView(slidingMenu);
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
    }

    @Override
    public void onBackPressed() {
        if (getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showContent(true);
        } else {
            super.onBackPressed();
        }
    }
}
