/*
 * OK handler for the app update dialog: builds a DownloadRequest for the new package and opens
 * ProgressActivity with it under the "_EXTRA" key. In forced mode 1, all activities are finished
 * first.
 */
package com.zalremex.chejia.net;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ProgressActivity;
import com.zalremex.chejia.service.download.DownloadRequest;
import com.zalremex.chejia.util.ActivityStack;

class UpdateDownloadListener implements View.OnClickListener{
	final AppUpdateTask owner;
	final int mode;
	final String url;
	final String version;
	final Context context;
	UpdateDownloadListener(AppUpdateTask owner, int mode, String url, String version, Context context){
		this.owner=owner;
		this.mode=mode;
		this.url=url;
		this.version=version;
		this.context=context;
	}
	
  @Override
  public void onClick(View v) {
  	if (mode==1) {
  		ActivityStack.getInstance().finishAll();
  	}
  	String downloadUrl = url.startsWith("http") ? url : "http://" + url;
  	DownloadRequest requestData = new DownloadRequest();
  	requestData.withUrl(downloadUrl);
  	requestData.withTitle("优途更新");
  	requestData.withMessage("优途" + version + "下载中");
  	// Asks for the package to be installed automatically once it is downloaded.
  	requestData.withAutoInstall(true);
  	requestData.setQuiet(true);
  	Intent intent = new Intent(context,ProgressActivity.class);
  	intent.putExtra("_EXTRA", requestData);
  	context.startActivity(intent);
  }
}
