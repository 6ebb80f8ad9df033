/*
 * Captures the raw BaseGsonBean type as a Gson TypeToken, holding the given NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class ResultTypeToken extends TypeToken<BaseGsonBean> {
	final NetLib netLib;

	ResultTypeToken(NetLib netLib) {
		this.netLib = netLib;
	}
}
