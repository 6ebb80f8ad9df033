/*
 * Gson type token for the ArrayList<AppraiserBean> that AppraiserCache.restore parses; the owner
 * is only held.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.bean.AppraiserBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class LoadAppraiserListToken extends TypeToken<ArrayList<AppraiserBean>> {
	final AppraiserCache owner;

	LoadAppraiserListToken(AppraiserCache owner) {
		this.owner = owner;
	}
}
