/*
 * Carries the generic type BaseGsonBean<SubscribleBean> to Gson, which a class literal cannot do
 * because of erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.google.gson.reflect.TypeToken;

class SubscribleTypeToken extends TypeToken<BaseGsonBean<SubscribleBean>> {
	final NetLib netLib;
	SubscribleTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
