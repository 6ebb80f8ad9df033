/*
 * Carries the nested generic type BaseGsonBean<BaseList<RateResult>> to Gson, so each level keeps
 * its type argument when a reply is parsed.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.RateResult;
import com.google.gson.reflect.TypeToken;

class RateHistoryTypeToken extends TypeToken<BaseGsonBean<BaseList<RateResult>>> {
	final NetLib netLib;
	RateHistoryTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
