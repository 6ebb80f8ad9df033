package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class RawBaseGsonTokenOne extends TypeToken<BaseGsonBean> {
	final NetLib netLib;
	RawBaseGsonTokenOne(NetLib netLib){
	  this.netLib=netLib;
  }
}
