/*
 * Chains two AlertDialogs. The year list runs newest first, from the current year back to a start
 * year. Picking a year opens a list of months, which stops at the current month when the current
 * year was picked. The month pick reports the year and a 1-based month to the listener.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.CarBrandBean;

import java.util.Calendar;

/**
 * Picks a year, then a month, up to the current month. The years start at the model year of the
 * given car, or fifteen years back when it has none.
 */
public class DatePickerDialog {

	public interface HelpSellDateChangeListener {
		void onDateChanged(int year, int month);
	}

	private final Activity activity;
	private HelpSellDateChangeListener listener;

	public DatePickerDialog(Activity activity) {
		this.activity = activity;
	}

	public void setOnDateListener(HelpSellDateChangeListener listener) {
		this.listener = listener;
	}

	public void showPicker(CarBrandBean car) {
		Calendar now = Calendar.getInstance();
		final int thisYear = now.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		final int thisMonth = now.get(Calendar.MONTH) + 1;
		// The car's year is used only when it is from 1 up to the current year. With car.year
		// equal to thisYear - 3, the list has 4 entries.
		int first = car != null && car.year > 0 && car.year <= thisYear ? car.year : thisYear - 15;
		final String[] years = new String[thisYear - first + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(thisYear - i);
		}
		new AlertDialog.Builder(activity).setTitle(R.string.market_pick_year).setItems(years, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list is descending, so index 0 is thisYear and index 2 is thisYear - 2.
				final int year = thisYear - which;
				// For the current year, months end at now. In the sixth month of the year, for
				// example, only 1 to 6 are offered.
				String[] months = new String[year == thisYear ? thisMonth : 12];
				for (int i = 0; i < months.length; i++) {
					months[i] = String.valueOf(i + 1);
				}
				new AlertDialog.Builder(activity).setTitle(R.string.market_pick_month).setItems(months, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onDateChanged(year, which + 1);
						}
					}
				}).show();
			}
		}).show();
	}
}
