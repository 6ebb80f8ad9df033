/*
 * Form parameter list that also carries its target url and a Gson result type;
 * NetLib2.executeRequest posts it.
 */
package com.zalremex.chejia.net;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class NetRequest extends ArrayList<NameValuePair>{

	private static final long serialVersionUID = 1L;
	public String url;
	public Type typeToken;
	public static final Object TYPE_TOKEN_KEY = "KEY_GSON_TYPETOKEN";
}
