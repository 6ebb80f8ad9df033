package com.zalremex.chejia.activity;

import android.view.View;

/**
 * Rate button click listener that handles getting car rate prices.
 * If a rate result exists and the input is unchanged, it shows that result.
 * Otherwise, if the input is complete, it starts a request for a new rate price.
 */
class IMChatRateClickListener implements View.OnClickListener {
    final IMChatActivity activity;

    IMChatRateClickListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Both branches disable the rate button first, so a second tap cannot start a second lookup.
     */
    @Override
    public void onClick(View v) {
        // A cached result is reused only while the input is unchanged since it was produced.
        if (activity.ratePopup.rateResult != null && !activity.ratePopup.isInputChanged()) {
            activity.ratePopup.setRateEnabled(false);
            activity.handleRateResult(activity.ratePopup.rateResult);
        } else if (activity.ratePopup.isInputComplete()) {
            activity.ratePopup.setRateEnabled(false);
            // Argument order as in the rate tab: model id, register date, city id as text,
            // mileage, then the appraiser's id.
            activity.new HttpRequestTask(activity.activity, "getRatePrice", false).execute(
                    activity.ratePopup.helper.selectedCarBrand.id, activity.ratePopup.helper.shangpanTime,
                    activity.ratePopup.helper.selectedCity.id + "", activity.ratePopup.getMileage(), activity.friendId);
        }
    }
}
