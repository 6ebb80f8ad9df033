/*
 * Carries the nested generic type BaseGsonBean<BaseList<CarSourceBean>> to Gson, so each level
 * keeps its type argument when a reply is parsed.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.google.gson.reflect.TypeToken;

class CarSourcePageTypeToken extends TypeToken<BaseGsonBean<BaseList<CarSourceBean>>> {
	final NetLib netLib;
	CarSourcePageTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
