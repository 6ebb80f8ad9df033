package com.zalremex.chejia.fragment;

import com.zalremex.chejia.adapter.CarBrandAdapter;
import com.zalremex.chejia.bean.CarBrandBean;

/**
 * A tapped series becomes the current one and its models slide in.
 */
class SeriesClickListener implements CarBrandAdapter.OnBrandSelectedListener {
    final SelectCarFragment fragment;

    SeriesClickListener(SelectCarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBrandSelected(CarBrandBean series) {
        fragment.curSeries = series;
        fragment.showModels(series.id);
    }
}
