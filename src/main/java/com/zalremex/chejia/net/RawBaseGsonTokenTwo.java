package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class RawBaseGsonTokenTwo extends TypeToken<BaseGsonBean> {
	final NetLib netLib;
	RawBaseGsonTokenTwo(NetLib netLib){
	  this.netLib=netLib;
  }
}
