/*
 * Static helpers for Android chores: checking the network, the soft keyboard, dialing, the
 * clipboard, folder size, parsing number and date strings, and relaunching the splash screen. The
 * methods do not depend on each other. isNetworkAvailable also marks ConnectionState disconnected
 * when it finds no usable network.
 */
package com.zalremex.chejia.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.zalremex.chejia.activity.SplashActivity;
import com.zalremex.chejia.view.LoadingDialog;
import com.zalremex.socket.ConnectionState;

import java.io.File;

public class CommonUtils {

	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}

		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// not connected to any network if null
		if (conMan == null) {
			return false;
		}

		// A failure while querying the active network leaves info null, so it is reported as no
		// network.
		NetworkInfo info = null;
		try {
			info = conMan.getActiveNetworkInfo();
		} catch (Exception e) {
			// treated as no network below
		}
		// ConnectionState is marked disconnected only in this branch; a null context or a missing
		// manager returns false without touching it.
		if (info == null || !info.isAvailable() || !info.isConnected()) {
			ConnectionState.setDisconnected();
			return false;
		}

		return true;
	}

	public static void hideKeyboard(Activity activity) {
		try {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus may be null when nothing has focus; the resulting exception is
			// swallowed and the keyboard is left as it is.
			manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ignored) {
		}
	}

	public static void dialPhone(Context context, String phoneNo) {
		try {
			// Every non-digit is removed before the tel: URI is built, so "(012) 345-6" becomes
			// "0123456"; ACTION_DIAL only opens the dialer and places no call.
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo.replaceAll("[^\\d]", ""))));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static int getNowSeconds() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static void copyToClipboard(Activity activity, String string) {

		// Before Honeycomb the text-only clipboard is used and the text is trimmed; later versions
		// store it untrimmed as plain ClipData whose label is the text itself.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(string.trim());
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(string, string);
			clipboard.setPrimaryClip(clip);
		}

		LoadingDialog.show(activity, "已复制到剪切板");

	}

	public static void toggleKeyboard(Activity activity) {
		try {
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			manager.toggleSoftInputFromWindow(activity.getCurrentFocus().getWindowToken()
					, InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得文件夹大小
	 */
	public static double getFileSize(File f) {
		// Sums byte lengths recursively: a file counts its length, a folder the total of its
		// children, and a missing path counts 0 after printing a warning. listFiles can return
		// null for an unreadable folder, which then adds 0.
		double size = 0;
		if (f.exists()) {
			if (!f.isFile()) {
				File flist[] = f.listFiles();
				if (flist != null) {
					for (File fi : flist) {
						size = size + getFileSize(fi);
					}
				}
			} else {
				size = f.length();
			}

		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}
		return size;

	}

	public static double parseDoubleSafe(String str) {
		// Returns 0 for null or unparsable input, so a failed parse cannot be told apart from a
		// real 0.
		double result = 0;
		try {
			result = Double.parseDouble(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String stripCitySuffix(String s) {
		// Only strings longer than two characters lose a trailing 市, so a three-character name
		// becomes two characters while a two-character one is returned unchanged.
		if(!TextUtils.isEmpty(s) && s.length()> 2 && s.endsWith("市")) {
			return s.substring(0, s.length() - 1);
		}
		return s;
	}


	public static void openSplash(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, SplashActivity.class);
		// NEW_TASK lets this start from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
	}

	public static String formatDate(String shangpanTime) {
		// "2016/3" becomes "2016年3月" and "2016/3/8" becomes "2016年3月8日"; a null or slash-free
		// value is returned as it is.
		if(shangpanTime != null && shangpanTime.contains("/")) {
			String[] split = shangpanTime.split("/");
			String retDate = split[0] + "年" + split[1] + "月";
			if(split.length > 2) {
				retDate += (split[2] + "日");
			}
			return retDate;
		}
		return shangpanTime;
	}

}
