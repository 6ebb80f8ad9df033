/*
 * Uploads currentMessage according to its type, then always posts 30, so the queue advances after
 * failures and for other types too.
 */
package com.zalremex.chejia.im.chat;

class UploadThread extends Thread {
	final ChatFileUploader owner;

	UploadThread(ChatFileUploader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.currentMessage.isImageType()) {
			this.owner.uploadImage();
		} else if (this.owner.currentMessage.isSoundType()) {
			this.owner.uploadSound();
		}
		this.owner.handler.sendEmptyMessage(30);
	}
}
