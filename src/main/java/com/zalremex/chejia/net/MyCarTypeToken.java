/*
 * Carries the generic type BaseGsonBean<MyCars> to Gson, which a plain class literal cannot
 * express.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.MyCars;
import com.google.gson.reflect.TypeToken;

class MyCarTypeToken extends TypeToken<BaseGsonBean<MyCars>> {
	final NetLib netLib;
	MyCarTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
