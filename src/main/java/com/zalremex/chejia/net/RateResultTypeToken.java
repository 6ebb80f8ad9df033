/*
 * Carries the generic type BaseGsonBean<RateResult> to Gson, which a class literal cannot do
 * because of erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResult;
import com.google.gson.reflect.TypeToken;

class RateResultTypeToken extends TypeToken<BaseGsonBean<RateResult>> {
	final NetLib netLib;
	RateResultTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
