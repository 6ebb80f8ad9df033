/*
 * Carries the generic type BaseGsonBean<DeviceUserInfo> to Gson, which a class literal cannot do
 * because of erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.DeviceUserInfo;
import com.google.gson.reflect.TypeToken;

class DeviceUserInfoTypeToken extends TypeToken<BaseGsonBean<DeviceUserInfo>> {
	final NetLib netLib;
	DeviceUserInfoTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
