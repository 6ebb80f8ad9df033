/*
 * Carries the nested generic type BaseGsonBean<BaseList<SubCarSourceBean>> to Gson, so each level
 * keeps its type argument when a reply is parsed.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.google.gson.reflect.TypeToken;

class SubCarSourceListTypeToken extends TypeToken<BaseGsonBean<BaseList<SubCarSourceBean>>> {
	final NetLib netLib;
	SubCarSourceListTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
