/*
 * Base for Weibo API calls that need the user's token. request checks its arguments, adds
 * access_token to the parameters and runs the call asynchronously, and the results arrive at the
 * listener.
 */
package com.zalremex.chejia.share;

import android.text.TextUtils;

public abstract class WeiboAuthedRequest {
	private static final String TAG = WeiboAuthedRequest.class.getName();
	protected com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken;
	
	public WeiboAuthedRequest(com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken){
		this.accessToken = accessToken;
	}
	
	protected void request(String url,
	        com.sina.weibo.sdk.net.WeiboParameters params,
	        String httpMethod,
	        com.sina.weibo.sdk.net.RequestListener listener) {
	    // A null token, parameters or listener, or an empty url or method, logs an error and
	    // returns without ever calling the listener.
	    if(accessToken == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(httpMethod) || listener == null){
	        com.sina.weibo.sdk.utils.LogUtil.e(TAG, "Argument error!");
	        return;
	    }
	    params.put("access_token", accessToken.getToken());
	    com.sina.weibo.sdk.net.AsyncWeiboRunner.requestAsync(url, params, httpMethod, listener);
	}
}
