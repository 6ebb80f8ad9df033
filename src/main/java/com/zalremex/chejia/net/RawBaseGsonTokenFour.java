package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class RawBaseGsonTokenFour extends TypeToken<BaseGsonBean> {
	final NetLib netLib;
	RawBaseGsonTokenFour(NetLib netLib){
	  this.netLib=netLib;
  }
}
