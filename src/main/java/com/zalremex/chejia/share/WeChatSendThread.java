/*
 * Builds and sends a WeChat message off the UI thread: it loads the image, scales it to a 150 by
 * 150 thumbnail, sets the title and description, picks the timeline or chat-session scene and
 * sends through the static WeChatShare.api.
 */
package com.zalremex.chejia.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX.Req;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

final class WeChatSendThread extends Thread {
	final Context context; 
	final String imageUrl; 
	final WXMediaMessage message;
	final String summary;
	final String title; 
	final boolean timeline; 
	
	WeChatSendThread(Context context, String imageUrl, WXMediaMessage message, String summary, String title, boolean timeline){
		this.context = context;
		this.imageUrl = imageUrl;
		this.message = message;
		this.title = title;
		this.summary = summary;
		this.timeline = timeline;
	}
	
	@Override
	public void run() {
		// loadBitmap may read a URL or a file, which is why this runs on its own thread; its
		// launcher-icon fallback keeps createScaledBitmap from getting null.
		Bitmap thumb = Bitmap.createScaledBitmap(WeChatShare.loadBitmap(context, imageUrl), 150, 150, true);
		message.thumbData = Util.bmpToByteArray(thumb, true);
		
		Req req = new Req();
		req.transaction = "img" + System.currentTimeMillis();
		message.description = summary;
		message.title = title;
		// For the timeline the title is overwritten with the summary, so timeline posts show the
		// summary as their title.
		if(timeline){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			message.title = summary;
		}
		else 
			req.scene = SendMessageToWX.Req.WXSceneSession;
		req.message = message;
		WeChatShare.api.sendReq(req);
		
	}
}
