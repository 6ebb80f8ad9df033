/*
 * Drives the two loading animations of a LoadingTask on the handler's looper. Message 0 shows the
 * next numbered drawable frame and reposts itself with no delay. Message 10 rewrites the text with
 * one to three trailing dots every 300 ms. Both loops keep running until their messages are
 * removed.
 */
package com.zalremex.chejia.net;

import android.os.Handler;
import android.os.Message;

import com.zalremex.chejia.util.LogUtil;

class AnimationHandler extends Handler {

	final LoadingTask task;

	AnimationHandler(LoadingTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			task.frame++;
			// Frames cycle from 1 to 30, so the frame shown after r30 is r1.
			if (task.frame > 30) {
				task.frame = 1;
			}
			int resId;
			LogUtil.log("r" + task.frame);
			resId = task.activity.getResources().getIdentifier(
					"r" + task.frame, "drawable", task.activity.getPackageName());
			
			try {
				task.loadingImage.setImageResource(resId);
				// The repost sits inside the try, so an OutOfMemoryError from setImageResource
				// ends the frame loop instead of retrying it.
				task.animHandler.sendEmptyMessageDelayed(0, 0);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		} else if (msg.what == 10) {
			dotCount++;
			// dotCount % 3 adds 0, 1 or 2 dots to the base one; for example, dotCount 5 gives 2
			// and the text ends in three dots.
			task.loadingText.setText(task.message	+ buildDots(dotCount % 3, "."));
			task.animHandler.sendEmptyMessageDelayed(10, 300);
		}
	}

	private int dotCount;

	// appends one extra dot per remaining count
	private String buildDots(int i, String dots) {
		if (i > 0) {
			return buildDots(i - 1, dots + ".");
		} else {
			return dots;
		}
	}
}
