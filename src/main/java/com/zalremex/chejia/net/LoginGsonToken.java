/*
 * Carries the generic type BaseGsonBean<UserInfo> to Gson, which a plain class literal cannot
 * express.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

class LoginGsonToken extends TypeToken<BaseGsonBean<UserInfo>> {
	final NetLib netLib;
	LoginGsonToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
