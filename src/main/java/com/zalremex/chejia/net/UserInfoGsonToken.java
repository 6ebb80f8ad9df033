/*
 * Gson TypeToken subclass that keeps the full generic type BaseGsonBean<UserInfo>, so user info
 * replies parse with their payload type.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.google.gson.reflect.TypeToken;

class UserInfoGsonToken extends TypeToken<BaseGsonBean<UserInfo>> {
	final NetLib netLib;
	UserInfoGsonToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
