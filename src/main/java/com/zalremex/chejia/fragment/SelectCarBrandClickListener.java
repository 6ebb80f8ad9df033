/*
 * Handles a tap on a brand in the hot-brand pager. Tapping the current brand while its series
 * panel is visible hides the series and model panels. Any other tap makes the brand current, shows
 * its series and scrolls to it.
 */
package com.zalremex.chejia.fragment;

import android.view.View;

import com.zalremex.chejia.bean.CarBrandBean;

class SelectCarBrandClickListener implements View.OnClickListener {
    final SelectCarFragment.HotBrandPagerAdapter outer;
    final CarBrandBean brand;

    SelectCarBrandClickListener(SelectCarFragment.HotBrandPagerAdapter outer, CarBrandBean brand) {
        this.outer = outer;
        this.brand = brand;
    }

    @Override
    public void onClick(View arg0) {
        // Resets the saved brand-list position to 0, whereas the brand-list listener records the
        // first visible row.
        outer.fragment.brandScrollPosition = 0;
        // Compares references, so only the very same bean object counts as the current brand.
        if (brand == outer.fragment.curBrand
                && outer.fragment.seriesPanel.getVisibility() == View.VISIBLE) {
            outer.fragment.hideSeriesPanel();
            outer.fragment.hideModelPanel();
        } else {
            outer.fragment.curBrand = brand;
            outer.fragment.showSeries(brand.id);
            outer.fragment.scrollToBrand(brand.id);
        }
    }
}
