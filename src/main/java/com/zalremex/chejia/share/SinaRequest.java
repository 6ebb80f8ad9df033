package com.zalremex.chejia.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Posts a Weibo status with a picture (statuses/upload) for the signed-in user. lat and lon are
 * sent only when given.
 */
public class SinaRequest extends WeiboAuthedRequest {
	private static final String UPLOAD_URL = "https://api.weibo.com/2/statuses/upload.json";

	public SinaRequest(com.sina.weibo.sdk.a.a_2 accessToken) {
		super(accessToken);
	}

	public void upload(String status, Bitmap picture, String lat, String lon, com.sina.weibo.sdk.net.d listener) {
		com.sina.weibo.sdk.net.e params = new com.sina.weibo.sdk.net.e();
		params.a("status", status);
		params.a("pic", picture);
		if (!TextUtils.isEmpty(lat))
			params.a("lat", lat);
		if (!TextUtils.isEmpty(lon))
			params.a("long", lon);
		request(UPLOAD_URL, params, "POST", listener);
	}
}
