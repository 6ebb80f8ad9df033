/*
 * Builds the bundle for a QQ share and hands it, with a new Tencent instance, to a QzoneShareTask
 * that runs on its own thread.
 */
package com.zalremex.chejia.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqShareHelper {

	public static final String QQ_APPLICATION_ID = "YOUR_QQ_APP_ID";
	
	public static void shareToQq(Activity activity, String title, String summary, String targetUrl, String imageUrl){

		// A fresh Tencent instance is made on every call, bound to the application context rather
		// than the activity.
		Tencent tencent = Tencent.createInstance(QQ_APPLICATION_ID, activity.getApplicationContext());
		
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);

		ArrayList<String> imageUrls = new ArrayList<String>();
		// The image list is always put in the bundle, but it is empty when imageUrl is null.
		if(imageUrl != null) imageUrls.add(imageUrl);
		bundle.putStringArrayList("imageUrl", imageUrls);

		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("targetUrl", targetUrl);
		
		new Thread(new QzoneShareTask(tencent, activity, bundle)).start();;
	}
	
}
