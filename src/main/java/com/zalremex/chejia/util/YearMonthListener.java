/*
 * Stores a picked year and month as "year/month" text, so 2016 and 3 give "2016/3", and shows
 * "2016年3月".
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.view.DatePickerDialog;

class YearMonthListener implements DatePickerDialog.HelpSellDateChangeListener {
	YearMonthListener(RateInputView owner) {
		this.owner = owner;
	}

	@Override
	public void onDateChanged(int year, int month) {
		owner.selectedYear = year;
		owner.shangpanTime = year + "/" + month;
		owner.dateText.setText(year + "年" + month + "月");
	}

	final RateInputView owner;
}
