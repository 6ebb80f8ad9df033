/*
 * Shows one tab per adapter row in a horizontal LinearLayout inside the scroll view and keeps the
 * selected tab in step with a ViewPager. Selection runs through selectTab from a tab tap, from the
 * pager's onPageSelected, and from setViewPager or setAdapter, which reapply the pager's current
 * item or the stored selectedIndex. The indicator registers itself as the pager's page listener
 * and forwards each page event to the listener given through setOnPageChangeListener.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A scrollable row of tabs, one per page, that follows a ViewPager. Tab views come from the
 * adapter's getView; the current tab is marked selected (setSelected), and tapping a tab tells the
 * select listener and shows its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnSelectListener {
        void onTabSelected(int position);
    }

    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private OnSelectListener selectListener;
    private int selectedIndex;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View tab) {
            // The tapped tab's index in the layout is its page number, since setAdapter adds tabs
            // in adapter order. setCurrentItem can also fire onPageSelected, which selects the
            // same tab again.
            int index = tabLayout.indexOfChild(tab);
            if (selectListener != null) {
                selectListener.onTabSelected(index);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(index);
            }
            selectTab(index);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so it no longer drives the tabs; the new pager must not
        // be null.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        selectTab(pager.getCurrentItem());
    }

    public void setAdapter(ListAdapter adapter) {
        tabLayout.removeAllViews();
        // Rebuilds every tab from the adapter, dropping earlier tab views.
        // selectTab(selectedIndex) then reapplies the last selection; when that index is past the
        // new count, no tab is selected or scrolled to.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, tabLayout);
            tab.setOnClickListener(tabClickListener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectTab(selectedIndex);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void selectTab(int index) {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        // Scrolls so the tab sits centred: with view width 400, tab left 500 and width 100, the
        // target is 500 - 150 = 350. Posted so the tab's left and width are read after layout,
        // which freshly added tabs have not had yet.
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
