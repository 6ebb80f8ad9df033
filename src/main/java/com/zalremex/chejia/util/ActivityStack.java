/*
 * Keeps one process-wide stack of live activities so code can finish them together, finish one by
 * class name, or test which one is on top. Activities are pushed as they start and taken out with
 * remove or removeIfFinishing. exitApp sends ChatIntents.managerIntent through the top activity
 * and then finishes the whole stack. Names are always matched against the fully qualified class
 * name.
 */
package com.zalremex.chejia.util;

import android.app.Activity;
import android.support.v4.content.LocalBroadcastManager;

import com.zalremex.chejia.im.chat.ChatIntents;

import java.util.Stack;

public class ActivityStack {

	static ActivityStack instance;

	// activity栈
	public Stack<Activity> activities = new Stack<>();

	/**
	 * Creates the single instance on first use; synchronized so two threads cannot each create
	 * one.
	 */
	public static synchronized ActivityStack getInstance(){
		if(instance != null){
			return instance;
		}
		instance = new ActivityStack();
		return instance;
	}

	public void push(Activity activity){
		activities.push(activity);
	}

	public void removeIfFinishing(Activity activity) {
		if (activity.isFinishing()) {
			remove(activity);
		}
	}

	public void remove(Activity activity) {
		if (!activities.isEmpty()) {
			activities.remove(activity);
		}
	}

	/**
	 * Pops from the top, so the newest activity is finished first.
	 */
	public void finishAll(){
		while(!activities.isEmpty()){
			activities.pop().finish();
		}
		activities.clear();
	}

	public void exitApp(boolean streamServer) {
		if(!activities.isEmpty()) {
			// The top activity serves only as the Context for the local broadcast; with an empty
			// stack no broadcast is sent and nothing is finished.
			Activity activity = activities.peek();
			LocalBroadcastManager.getInstance(activity).sendBroadcast(ChatIntents.managerIntent());
			finishAll();
		}
	}

	public void finishAllExcept(String activityName) {
		int count = activities.size();
		for (int i = 0; i < count; i++) {
			Activity activity = activities.peek();
			if (!activity.getClass().getName().equals(activityName)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	/**
	 * 当前的activity是否在栈顶
	 */
	public boolean isTopActivity(Class activity) {
		boolean isTop = false;
		if (activities != null && !activities.isEmpty()) {
			Activity topActivity = activities.peek();
			String activityName = activity.getName();
			String topName = topActivity.getClass().getName();
			isTop = activityName.equals(topName);
		}
		return isTop;
	}

	/**
	 * 结束指定类名的Activity
	 */
	public void finishByName(String cls) {
		int count = activities.size();

		// Index 0 is the oldest entry, so the oldest matching activity is the one finished; the
		// break is needed because removing an entry shifts the remaining indices under the loop.
		for (int i = 0; i < count; i++) {
			Activity activity = activities.get(i);
			LogUtil.log(activity.getClass().getName() + "==" + cls);
			if (activity.getClass().getName().equals(cls)) {
				activities.remove(activity);
				activity.finish();
				break;
			}
		}
	}
}
