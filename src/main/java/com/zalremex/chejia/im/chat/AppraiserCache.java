/*
 * Keeps one shared in-memory list of appraisers plus an id index, and mirrors the list as Gson
 * JSON in DataCache under cacheKey. save, delete and loadFrom change both structures and then call
 * persist, which rewrites the whole list. restore reads the JSON back with a two-day expiry, adds
 * each entry to the id index and returns the parsed list without replacing the in-memory one.
 */
package com.zalremex.chejia.im.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.util.DataCache;
import com.zalremex.socket.model.AppraiserSource;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评估师缓存
 */
public class AppraiserCache {

	private static AppraiserCache instance;
	private ArrayList<AppraiserBean> appraisers = new ArrayList<AppraiserBean>();
	private HashMap<String, AppraiserBean> appraisersById = new HashMap<String, AppraiserBean>();
	private String cacheKey = "appraisers_cur_apprs_cache";
	/**
	 * 1000*60*60*24*2 = 172,800,000 ms, which is two days and still fits in an int before widening
	 * to long.
	 */
	private long cacheExpireMillis = 1000 * 60 * 60 * 24 * 2;
	private boolean enabled;

	public static synchronized AppraiserCache getInstance() {
		if (instance == null) {
			instance = new AppraiserCache();
		}
		return instance;
	}

	/**
	 * Duplicate ids stay as separate list entries, but the map keeps only the latest bean for an
	 * id. Returns the list size after adding, e.g. 3 when two were held.
	 */
	public int save(AppraiserBean bean) {
		appraisers.add(bean);
		appraisersById.put(bean.getId(), bean);
		persist();
		return appraisers.size();
	}

	/**
	 * Checks only the in-memory list, not what restore would find in the cache.
	 */
	public boolean isEmpty() {
		return appraisers == null || appraisers.isEmpty();
	}

	/**
	 * The result comes from restore(), so it is a freshly parsed list or null, never the in-memory
	 * list.
	 */
	public ArrayList<AppraiserBean> listAppraisers(int count) {
		return restore();
	}

	public AppraiserBean getById(String id) {
		return appraisersById.containsKey(id) ? appraisersById.get(id) : null;
	}

	/**
	 * Removes only the first entry with this id, and the id from the map, then persists and returns
	 * true whether or not one was found.
	 */
	public boolean delete(String id) {
		for (int i = 0; i < appraisers.size(); i++) {
			AppraiserBean bean = appraisers.get(i);
			if (bean.getId().equals(id)) {
				appraisers.remove(bean);
				appraisersById.remove(id);
				break;
			}
		}
		persist();
		return true;
	}

	public AppraiserBean findById(String userId) {
		return appraisersById.containsKey(userId) ? appraisersById.get(userId) : null;
	}

	/**
	 * Replaces the list and the id map with the given sources, skipping null entries, then persists
	 * the result.
	 */
	public void loadFrom(List<AppraiserSource> appraisers) throws Exception {
		this.appraisers.clear();
		this.appraisersById.clear();
		for (AppraiserSource appr : appraisers) {
			if (appr != null) {
				AppraiserBean bean = new AppraiserBean(appr);
				this.appraisers.add(bean);
				this.appraisersById.put(bean.getId(), bean);
			}
		}
		persist();
	}

	private void persist() {
		Gson gson = new Gson();
		String str = gson.toJson(this.appraisers, new SaveAppraiserListToken(this).getType());
		DataCache.writeCache(cacheKey, str);
	}

	public ArrayList<AppraiserBean> restore() {
		try {
			Gson gson = new Gson();
			String response = DataCache.readCache(cacheKey, cacheExpireMillis);
			// A null read from DataCache, or any exception while parsing, ends in a null return.
			if (response != null) {
				ArrayList<AppraiserBean> appraisers = gson.fromJson(response, new LoadAppraiserListToken(this).getType());
				for (AppraiserBean bean : appraisers) {
					// Restored beans are new objects and overwrite index entries that pointed at
					// in-memory beans with the same id.
					this.appraisersById.put(bean.getId(), bean);
				}
				return appraisers;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Uses the same action as ChatIntents.managerIntent, but with typeOption 111 instead of 112.
	 */
	public void broadcastManagerIntent(Activity activity) {
		Intent intent = new Intent("com.zalremex.service.manager");
		intent.putExtra(Constants.typeOption, 111);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
	}
}
