/*
 * Gson type token giving the ArrayList<AppraiserBean> type that AppraiserCache.persist serialises;
 * the owner is only held.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.bean.AppraiserBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class SaveAppraiserListToken extends TypeToken<ArrayList<AppraiserBean>> {
	final AppraiserCache owner;

	SaveAppraiserListToken(AppraiserCache owner) {
		this.owner = owner;
	}
}
