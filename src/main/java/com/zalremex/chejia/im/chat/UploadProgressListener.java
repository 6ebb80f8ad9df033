/*
 * Forwards image-upload progress: it stores the percent in the uploader's shared field and posts 0
 * for UploadHandler.
 */
package com.zalremex.chejia.im.chat;

import com.zalremex.chejia.net.UploadProgress;

class UploadProgressListener implements UploadProgress.ProgressCallback {
	final ChatFileUploader owner;

	UploadProgressListener(ChatFileUploader owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(long current, float percent) {
		owner.progress = percent;
		owner.handler.sendEmptyMessage(0);
	}
}
