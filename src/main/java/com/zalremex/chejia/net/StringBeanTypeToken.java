/*
 * Captures BaseGsonBean<String> as a Gson TypeToken and keeps the NetLib given at construction.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class StringBeanTypeToken extends TypeToken<BaseGsonBean<String>> {
	final NetLib netLib;

	StringBeanTypeToken(NetLib netLib) {
		this.netLib = netLib;
	}

}
