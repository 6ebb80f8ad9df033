/*
 * Captures BaseGsonBean<ShareUrl> as a Gson TypeToken for parsing share responses, holding the
 * NetLib passed in.
 */
package com.zalremex.chejia.net;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ShareUrl;
import com.google.gson.reflect.TypeToken;

class ShareUrlTypeToken extends TypeToken<BaseGsonBean<ShareUrl>> {
	final NetLib netLib;

	ShareUrlTypeToken(NetLib netLib) {
		this.netLib = netLib;
	}
	
}
