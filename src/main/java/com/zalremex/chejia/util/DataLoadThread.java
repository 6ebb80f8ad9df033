/*
 * Loads the owner's province list off the UI thread, then posts PickerUpdateTask to the UI thread
 * so it can fill the wheels.
 */
package com.zalremex.chejia.util;

class DataLoadThread extends Thread {
	DataLoadThread(RateInputView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		owner.loadProvinces();

		owner.getActivity().runOnUiThread(new PickerUpdateTask(this));
	}

	final RateInputView owner;
}
