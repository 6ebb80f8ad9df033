/*
 * Carries the generic type BaseGsonBean<CarDBUpdate> to Gson, which a class literal cannot do
 * because of erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.google.gson.reflect.TypeToken;

class CarDBUpdateTypeToken extends TypeToken<BaseGsonBean<CarDBUpdate>> {
	final NetLib netLib;
	CarDBUpdateTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
