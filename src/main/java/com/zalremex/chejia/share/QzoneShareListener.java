/*
 * Receives the outcome of a Qzone share started by QzoneShareTask; only completion does anything,
 * showing the response text in a LoadingDialog on the task's activity.
 */
package com.zalremex.chejia.share;

import com.zalremex.chejia.view.LoadingDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneShareListener implements IUiListener {
	final QzoneShareTask task;
	
	QzoneShareListener(QzoneShareTask task){
		this.task = task;
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onError(UiError error) {
		
	}

	@Override
	public void onComplete(Object response) {
		LoadingDialog.show(task.activity, "onComplete: " + response.toString());
	}

	
}
