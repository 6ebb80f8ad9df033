/*
 * Rebuilds HelpTipUtil.ViewPositionInfo from a Parcel through its Parcel constructor, and makes
 * empty arrays of it for the platform's unparceling.
 */
package com.zalremex.chejia.util;

import android.os.Parcel;
import android.os.Parcelable;

class ViewPositionInfoCreator implements Parcelable.Creator<HelpTipUtil.ViewPositionInfo> {

	@Override
	public HelpTipUtil.ViewPositionInfo createFromParcel(Parcel in) {
		return new HelpTipUtil.ViewPositionInfo(in);
	}

	@Override
	public HelpTipUtil.ViewPositionInfo[] newArray(int size) {
		return new HelpTipUtil.ViewPositionInfo[size];
	}
}
