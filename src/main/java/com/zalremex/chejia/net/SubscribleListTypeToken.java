/*
 * Carries the full generic type BaseGsonBean<ArrayList<SubscribleBean>> to Gson, so the reply's
 * list keeps its element type despite erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SubscribleListTypeToken extends TypeToken<BaseGsonBean<ArrayList<SubscribleBean>>> {
	final NetLib netLib;
	SubscribleListTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
