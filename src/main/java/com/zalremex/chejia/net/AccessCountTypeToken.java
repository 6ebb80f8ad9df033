/*
 * Captures BaseGsonBean<Long> as a full generic type for Gson parsing.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class AccessCountTypeToken extends TypeToken<BaseGsonBean<Long>> {
	final NetLib netLib;
	AccessCountTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
