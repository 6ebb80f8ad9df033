package com.zalremex.chejia.bean;

import com.zalremex.chejia.util.AppPreferences;

public class DownLoadCheKuSuccess extends OnSuccessListener {

	private static final long serialVersionUID = -710666247068618200L;

	private String version;

	public DownLoadCheKuSuccess(String version) {
		this.version = version;
	}

	/**
	 * Runs the base hook first, then stores the downloaded database's version and sets the update
	 * flag; DatabaseInstaller.copySeriesDbIfNewer then puts the database in place.
	 */
	@Override
	public void onSuccess() {
		super.onSuccess();
		AppPreferences.currentInstance().setChekuUpdate(version);
		AppPreferences.currentInstance().setHasChekuUpdate(true);
	}

}
