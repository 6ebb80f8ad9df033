package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.DatePickerDialog;

/**
 * Date change listener for the DatePickerDialog.
 * When a new date is selected, it updates the display text and
 * stores the date as "year/month" format in activity.shangpanTime.
 */
class HelpSellDateListener implements DatePickerDialog.HelpSellDateChangeListener {
    final HelpSellActivity activity;

    HelpSellDateListener(HelpSellActivity activity) {
        this.activity = activity;
    }

    /**
     * Month is not zero-padded in either string. The display text puts a fixed suffix after the
     * year and after the month.
     */
    @Override
    public void onDateChanged(int year, int month) {
        activity.shangpanTime = year + "/" + month;
        activity.dateText.setText(year + "\u5e74" + month + "\u6708");
    }
}
