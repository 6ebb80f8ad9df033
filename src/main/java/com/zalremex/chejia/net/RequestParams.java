package com.zalremex.chejia.net;

import android.text.TextUtils;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.util.DeviceInfo;
import com.zalremex.chejia.util.UserSession;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * The form of one request. A key whose value is null is kept, with an empty value. withCommon adds
 * what tells the app's server who calls, sorts all keys by name and signs them.
 */
class RequestParams {
	private final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

	RequestParams(List<? extends NameValuePair> given) {
		if (given != null) {
			for (NameValuePair pair : given) {
				add(pair.getName(), pair.getValue());
			}
		}
	}

	private void add(String name, String value) {
		pairs.add(new BasicNameValuePair(name, value == null ? "" : value));
	}

	/**
	 * token is the signed-in user's token, else the device token from /ucenter/no_login. api_sign
	 * ("sign" is the user's sign in /ucenter/up_sign) is the MD5 of "name=value&..." over the
	 * sorted keys, followed by IApplication.signSecret.
	 */
	@SuppressWarnings("unchecked")
	RequestParams withCommon() {
		String token = UserSession.getToken();
		add("token", TextUtils.isEmpty(token) ? UserSession.getPhone() : token);
		add("device_id", DeviceInfo.deviceId);
		add("device_model", DeviceInfo.deviceModel);
		add("os_version", DeviceInfo.osVersion);
		add("app_version", DeviceInfo.appVersion);
		add("package", DeviceInfo.packageName);
		add("api_version", Constants.apiVersion);
		Collections.sort(pairs, new NameValuePairComparator(this));
		StringBuilder text = new StringBuilder();
		for (NameValuePair pair : pairs) {
			text.append(text.length() == 0 ? "" : "&").append(pair.getName()).append('=').append(pair.getValue());
		}
		add("api_sign", PasswordEncoder.encode(text + IApplication.signSecret));
		return this;
	}

	List<NameValuePair> list() {
		return pairs;
	}

	/** application/x-www-form-urlencoded, UTF-8. */
	String encode() {
		return URLEncodedUtils.format(pairs, StandardCharsets.UTF_8);
	}
}
