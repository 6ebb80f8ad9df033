/*
 * Callback for a chosen car and its list position.
 */
package com.zalremex.chejia.listener;

import com.zalremex.chejia.bean.MyCars;

public interface CarSelectListener {
	public void onCarSelected(MyCars car, int position);
}
