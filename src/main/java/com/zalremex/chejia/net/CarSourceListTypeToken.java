/*
 * Captures BaseGsonBean<MyCarSourceList> as a Gson TypeToken so a list response keeps its element
 * type, holding the NetLib passed in.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.MyCarSourceList;
import com.google.gson.reflect.TypeToken;

class CarSourceListTypeToken extends TypeToken<BaseGsonBean<MyCarSourceList>> {
	final NetLib netLib;

	CarSourceListTypeToken(NetLib netLib) {
		this.netLib = netLib;
	}
}
