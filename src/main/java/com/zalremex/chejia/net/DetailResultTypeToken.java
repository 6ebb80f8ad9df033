/*
 * Carries the generic type BaseGsonBean<DetailResultBean> to Gson, which a class literal cannot do
 * because of erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.DetailResultBean;
import com.google.gson.reflect.TypeToken;

class DetailResultTypeToken extends TypeToken<BaseGsonBean<DetailResultBean>> {
	final NetLib netLib;
	DetailResultTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
