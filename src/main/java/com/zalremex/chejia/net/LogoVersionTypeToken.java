/*
 * Carries the generic type BaseGsonBean<LogoVersion> to Gson, which a class literal cannot do
 * because of erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.LogoVersion;
import com.google.gson.reflect.TypeToken;

class LogoVersionTypeToken extends TypeToken<BaseGsonBean<LogoVersion>> {
	final NetLib netLib;
	LogoVersionTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
