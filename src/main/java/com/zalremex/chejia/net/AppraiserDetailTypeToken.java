/*
 * Captures BaseGsonBean<AppraiserDetialBean> as a full generic type, which Gson needs to parse it.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.AppraiserDetialBean;
import com.google.gson.reflect.TypeToken;

class AppraiserDetailTypeToken extends TypeToken<BaseGsonBean<AppraiserDetialBean>> {
	final NetLib netLib;
	AppraiserDetailTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
