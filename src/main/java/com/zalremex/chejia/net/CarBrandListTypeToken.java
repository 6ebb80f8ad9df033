/*
 * Carries the full generic type BaseGsonBean<ArrayList<CarBrandBean>> to Gson, so the reply's list
 * keeps its element type despite erasure.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CarBrandListTypeToken extends TypeToken<BaseGsonBean<ArrayList<CarBrandBean>>> {
	final NetLib netLib;
	CarBrandListTypeToken(NetLib netLib){
	  this.netLib=netLib;
  }
}
