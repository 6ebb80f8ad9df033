/*
 * Applies the uploader's results on the handler's thread. 0 stores progress, 10 marks the message
 * failed in memory and in the database, 20 marks it sent and passes it to
 * IMChatActivity.sendMessage, and 30 frees the uploader for the next queued item.
 */
package com.zalremex.chejia.im.chat;

import android.os.Handler;
import android.os.Message;

import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.util.LocalDbUtils;

class UploadHandler extends Handler {
	final ChatFileUploader owner;

	UploadHandler(ChatFileUploader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.uploadSucceeded = false;
		if (msg.what == 0) {
			// The progress fraction is scaled to a percent, e.g. 0.456 becomes 45.
			int curP = (int) (owner.progress * 100);
			owner.currentMessage.setProgress(curP, this.owner.currentTag);
			this.owner.progressMap.put(this.owner.currentTag, curP);
		} else if (msg.what == 10) {
			this.owner.progressMap.remove(this.owner.currentTag);
			this.owner.currentMessage.state = -2;
			LocalDbUtils.updateMessageState(this.owner.currentMessage.id, -2);
			this.owner.currentMessage.setFileFail(owner.currentTag);
		} else if (msg.what == 20) {
			owner.uploadSucceeded = true;
			this.owner.progressMap.remove(this.owner.currentTag);
			this.owner.currentMessage.state = 1;
			this.owner.currentMessage.setFileSuccess(owner.currentTag);
			IMChatActivity.sendMessage(this.owner.currentMessage);
		} else if (msg.what == 30) {
			ChatFileUploader.uploading = false;
			// The same thread posts 20 or 10 before 30, so currentMessage still refers to the
			// finished upload until this starts the next one.
			if (!owner.pendingQueue.isEmpty()) {
				ChatFileUploader.QueuedUpload upload = owner.pendingQueue.poll();
				owner.startUpload(upload.message, upload.tag);
			}
		}
	}
}
