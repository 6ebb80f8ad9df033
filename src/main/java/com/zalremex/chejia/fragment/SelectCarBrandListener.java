/*
 * Toggles the series panel for a brand picked in the brand list. Reselecting the current brand
 * while the panel is visible hides the series and model panels. Otherwise the brand becomes
 * current and its series are shown.
 */
package com.zalremex.chejia.fragment;

import android.view.View;

import com.zalremex.chejia.adapter.CarBrandAdapter;
import com.zalremex.chejia.bean.CarBrandBean;

class SelectCarBrandListener implements CarBrandAdapter.OnBrandSelectedListener {
    final SelectCarFragment fragment;

    SelectCarBrandListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBrandSelected(CarBrandBean brand) {
        // Records the first visible row before the panels change.
        fragment.brandScrollPosition = fragment.brandListView.getFirstVisiblePosition();
        if (brand == fragment.curBrand
                && (fragment.seriesPanel.getVisibility() == View.VISIBLE)) {
            fragment.hideSeriesPanel();
            fragment.hideModelPanel();
        } else {
            fragment.curBrand = brand;
            fragment.showSeries(brand.id);
        }
    }
}
