/*
 * Handles a click on a brand row by moving the adapter's single selection to this row. It unmarks
 * the previous holder and bean, marks the new ones, records the position and then tells the
 * adapter's brand listener.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.CarBrandBean;

class BrandClickListener implements View.OnClickListener {
    final CarBrandAdapter.BrandViewHolder holder;
    final CarBrandAdapter owner;
    final CarBrandBean brand;
    final int position;

    BrandClickListener(CarBrandAdapter owner, CarBrandAdapter.BrandViewHolder holder,
                       CarBrandBean brand, int position) {
        this.owner = owner;
        this.holder = holder;
        this.brand = brand;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The previous holder's check mark and the previous bean's flag are both reset, so only
        // one brand stays checked, both in the data and on screen.
        if (owner.selectedHolder != null) {
            owner.setChecked(owner.selectedHolder, false);
        }
        if (owner.selectedBrand != null) {
            owner.selectedBrand.checked = false;
        }
        owner.selectedHolder = holder;
        owner.selectedBrand = brand;
        owner.selectedBrand.checked = true;
        owner.selectedPosition = position;
        owner.setChecked(holder, true);
        if (owner.brandListener != null) {
            owner.brandListener.onBrandSelected(brand);
        }
    }
}
