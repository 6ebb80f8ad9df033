package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.bean.MyCars;
import com.zalremex.chejia.Constants;
import com.zalremex.chejia.view.SwipeItemClickListener;

/**
 * Swipe item click listener that shows the rate result for the clicked car.
 * Only navigates to RateResultActivity if the car has a price other than 0.
 */
class MyCarItemClickListener extends SwipeItemClickListener {
    final MyCarActivity activity;

    MyCarItemClickListener(MyCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // The adapter index is one less than the clicked position, so position 1 maps to the first
        // car.
        MyCars car = (MyCars) activity.carAdapter.getItem(position - 1);
        // A car priced exactly 0 opens nothing. Any other price opens the rate result screen.
        if (0.0f != car.price) {
            Intent intent = new Intent(activity.self, RateResultActivity.class);
            intent.putExtra(Constants.typeCar, car.getRateResult());
            activity.startActivity(intent);
        }
    }
}
