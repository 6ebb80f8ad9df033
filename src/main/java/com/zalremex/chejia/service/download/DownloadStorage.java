/*
 * Picks where downloads are saved. It uses a "Download" folder at the external storage root when
 * storage is mounted and the folder exists or can be created. Otherwise it uses the app's cache
 * dir.
 */
package com.zalremex.chejia.service.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载缓存管理类
 */

public class DownloadStorage {

    /**
     *
     * 获取下载目录
     * @param context  上下文
     * @return
     */
	public static File getDownloadDir(Context context) {
		File dir = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = getOrCreateDownloadDir(context);
		}
		// A null dir, caused by unmounted storage or a failed mkdirs, falls back to the cache dir,
		// so this never returns null.
		return dir == null ? context.getCacheDir() : dir;
	}

    /**
     *
     * 获取或创建下载目录
     * @param context  上下文
     * @return
     */
	public static File getOrCreateDownloadDir(Context context) {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File (sdCard, "Download");
		if(!dir.exists()) {
			// Returns null when the folder cannot be created, so callers must handle null.
			if(!dir.mkdirs()) {
				return null;
			}
		}
		return dir;
	}
}
