/*
 * Captures BaseGsonBean<AboutUs> as a Gson TypeToken and keeps the NetLib passed to its
 * constructor.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.AboutUs;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.google.gson.reflect.TypeToken;

class AboutUsTypeToken extends TypeToken<BaseGsonBean<AboutUs>>{
	final NetLib netLib;
	
	
	AboutUsTypeToken(NetLib netLib){
		this.netLib=netLib;
	}
	
	
}
