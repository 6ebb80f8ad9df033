/*
 * Captures the raw BaseGsonBean type as a Gson TypeToken and keeps the given NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class ActionResultTypeToken extends TypeToken<BaseGsonBean> {
	final NetLib netLib;

	ActionResultTypeToken(NetLib netLib) {
		this.netLib = netLib;
	}
}
