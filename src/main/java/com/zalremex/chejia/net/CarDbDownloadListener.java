/*
 * Click handler for the car database dialog's OK button: starts a background download through
 * CarDbUpdater with the url and version from the reply payload. The payload is cast to CarDBUpdate
 * because the bean is held without its type argument.
 */
package com.zalremex.chejia.net;

import android.view.View;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.util.CarDbUpdater;

class CarDbDownloadListener implements View.OnClickListener{
	final CarDbUpdateTask owner;
	final BaseGsonBean bean;
	CarDbDownloadListener(CarDbUpdateTask owner, BaseGsonBean bean){
		this.owner=owner;
		this.bean=bean;
	}
	
  @Override
  public void onClick(View v) {
  	CarDbUpdater.startUpdate(owner.hostActivity, ((CarDBUpdate)bean.data).url, ((CarDBUpdate)bean.data).version, true);
  }
}
