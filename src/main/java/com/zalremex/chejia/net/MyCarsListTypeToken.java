/*
 * Carries the nested generic type BaseGsonBean<BaseList<MyCars>> to Gson, so each level keeps its
 * type argument when a reply is parsed.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.MyCars;
import com.google.gson.reflect.TypeToken;

class MyCarsListTypeToken extends TypeToken<BaseGsonBean<BaseList<MyCars>>> {
	final NetLib netLib;
	MyCarsListTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
