/*
 * Gives Gson the raw BaseGsonBean type, so any payload of its type parameter parses untyped,
 * without a bean.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class ResetPasswordTypeToken extends TypeToken<BaseGsonBean> {
	final NetLib netLib;
	ResetPasswordTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
