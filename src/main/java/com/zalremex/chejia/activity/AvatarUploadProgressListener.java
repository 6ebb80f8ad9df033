package com.zalremex.chejia.activity;

import com.zalremex.chejia.net.UploadEntity;
import com.zalremex.chejia.util.LogUtil;

/**
 * Progress of the avatar upload started by CropHeaderActivity.ImageUploadTask; the task's loading
 * dialog stays up meanwhile, so the progress is only logged.
 */
class AvatarUploadProgressListener implements UploadEntity.ProgressListener {
	final CropHeaderActivity.ImageUploadTask task;

	AvatarUploadProgressListener(CropHeaderActivity.ImageUploadTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(long current, float percent) {
		LogUtil.debug("avatar upload " + current + " bytes, " + percent);
	}
}
