package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class RawBaseGsonTokenThree extends TypeToken<BaseGsonBean> {
	final NetLib netLib;
	RawBaseGsonTokenThree(NetLib netLib){
	  this.netLib=netLib;
  }
}
