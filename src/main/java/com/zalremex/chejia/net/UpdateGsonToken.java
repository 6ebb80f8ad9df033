/*
 * Gson TypeToken subclass that keeps the full generic type BaseGsonBean<Update>, so update replies
 * parse with their payload type.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.Update;
import com.google.gson.reflect.TypeToken;

class UpdateGsonToken extends TypeToken<BaseGsonBean<Update>> {
	final NetLib netLib;
	UpdateGsonToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
