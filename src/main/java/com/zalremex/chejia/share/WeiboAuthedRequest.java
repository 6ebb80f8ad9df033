package com.zalremex.chejia.share;

import android.text.TextUtils;

public abstract class WeiboAuthedRequest {
	private static final String TAG = WeiboAuthedRequest.class.getName();
	protected com.sina.weibo.sdk.a.a_2 accessToken;
	
	public WeiboAuthedRequest(com.sina.weibo.sdk.a.a_2 accessToken){
		this.accessToken = accessToken;
	}
	
	protected void request(String url,
	        com.sina.weibo.sdk.net.e params,
	        String httpMethod,
	        com.sina.weibo.sdk.net.d listener) {
	    // Any missing argument ends the call after logging, so nothing is sent and the listener is
	    // never called.
	    if(accessToken == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(httpMethod) || listener == null){
	        com.sina.weibo.sdk.c.a_2.c(TAG, "Argument error!");
	        return;
	    }
	    // The token is added under access_token before dispatch, so every subclass request carries
	    // it.
	    params.a("access_token", accessToken.c());
	    com.sina.weibo.sdk.net.a_2.a(url, params, httpMethod, listener);
	}
}
