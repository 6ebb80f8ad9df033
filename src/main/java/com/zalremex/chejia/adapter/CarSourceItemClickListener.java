package com.zalremex.chejia.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.CommonUtils;

/**
 * Listener of a car source row: opens the dialer with the poster's phone number.
 */
class CarSourceItemClickListener implements View.OnClickListener {
	final CarSourceAdapter adapter;

	CarSourceItemClickListener(CarSourceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View row) {
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		CarSourceBean source = (CarSourceBean) list.getItemAtPosition(list.getPositionForView(row));
		CommonUtils.dialPhone(adapter.context, source.pn);
	}
}
