package com.zalremex.chejia.util;

import com.google.gson.Gson;
import com.zalremex.chejia.bean.RateResult;

/**
 * The last valuation, kept in DataCache, so that a later screen (the chat's valuation popup) starts
 * from it.
 */
public class RateResultStore {
	private static final String KEY = "_LAST_RATE_RESULT";

	public static void save(RateResult result) {
		DataCache.writeCache(KEY, new Gson().toJson(result));
	}

	/** null when no valuation was kept. */
	public static RateResult load() {
		try {
			String json = DataCache.readCache(KEY, -1);
			return json == null ? null : new Gson().fromJson(json, RateResult.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
