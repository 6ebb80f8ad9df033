package com.zalremex.chejia.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Posts a Weibo status with a picture (statuses/upload) for the signed-in user. lat and lon are
 * sent only when given.
 */
public class SinaRequest extends WeiboAuthedRequest {
	private static final String UPLOAD_URL = "https://api.weibo.com/2/statuses/upload.json";

	public SinaRequest(com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void upload(String status, Bitmap picture, String lat, String lon, com.sina.weibo.sdk.net.RequestListener listener) {
		com.sina.weibo.sdk.net.WeiboParameters params = new com.sina.weibo.sdk.net.WeiboParameters();
		params.put("status", status);
		params.put("pic", picture);
		if (!TextUtils.isEmpty(lat))
			params.put("lat", lat);
		if (!TextUtils.isEmpty(lon))
			params.put("long", lon);
		request(UPLOAD_URL, params, "POST", listener);
	}
}
