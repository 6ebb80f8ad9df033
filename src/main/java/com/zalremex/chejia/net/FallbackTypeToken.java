/*
 * Gives Gson the raw BaseGsonBean type, so any payload of its type parameter parses untyped.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class FallbackTypeToken extends TypeToken<BaseGsonBean> {
	final NetLib netLib;
	FallbackTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
