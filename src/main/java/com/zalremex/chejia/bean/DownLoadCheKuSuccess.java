package com.zalremex.chejia.bean;

import com.zalremex.chejia.util.AppPreferences;

public class DownLoadCheKuSuccess extends OnSuccessListener {

	private static final long serialVersionUID = -710666247068618200L;

	private String dbUrl;

	public DownLoadCheKuSuccess(String url) {
		this.dbUrl = url;
	}

	/**
	 * Runs the base hook first, then stores the database url and sets the update flag.
	 */
	@Override
	public void onSuccess() {
		super.onSuccess();
		AppPreferences.currentInstance().setChekuUpdate(dbUrl);
		AppPreferences.currentInstance().setHasChekuUpdate(true);
	}

}
