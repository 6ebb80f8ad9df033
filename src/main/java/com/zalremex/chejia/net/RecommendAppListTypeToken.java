/*
 * Captures BaseGsonBean<ArrayList<ReccommendApp>> as a Gson TypeToken so parsed list elements keep
 * their type, holding the given NetLib.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ReccommendApp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class RecommendAppListTypeToken extends
		TypeToken<BaseGsonBean<ArrayList<ReccommendApp>>> {
	final NetLib netLib;

	RecommendAppListTypeToken(NetLib netLib) {
		this.netLib = netLib;
	}

}
