/*
 * Prepares WeChat shares and keeps one IWXAPI instance in a static field that WeChatSendThread
 * sends through. A message carries a web page when a target link is given and an image by URL
 * otherwise. The thumbnail and the send are done on WeChatSendThread.
 */
package com.zalremex.chejia.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.zalremex.chejia.R;
import com.zalremex.chejia.util.IoUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class WeChatShare {
	public static final String WX_APP_ID  = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Created lazily by shareToWeChatScene, replaced on every handleWeChatIntent call, and read by
	 * WeChatSendThread.
	 */
	static IWXAPI api;
	
	/**
	 * Timeline share: passes true as the timeline flag.
	 */
	public static void shareToWeChat(Context context, String imageUrl, String title, String summary, String targetUrl){
		shareToWeChatScene(context, imageUrl, title, summary, targetUrl, true);
	}
	
	
	static Bitmap loadBitmap(Context context, String address) {
        Bitmap bitmap = null;
        InputStream stream = null;
        if (address != null) {
            try {
            	// Addresses that start with http, https included, are opened as URLs; anything
            	// else is read as a local file path.
            	if(address.startsWith("http")){
            		URL url = new URL(address);
            		stream = url.openStream();
            	} else 
            		stream = new FileInputStream(new File(address));
        		bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
            	IoUtil.close(stream);
            }
        }
        
        
        if (bitmap == null)
        	bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        
        return bitmap;
	}
	
	public static void handleWeChatIntent(Context context, Intent intent, IWXAPIEventHandler eventHandler){
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		api.handleIntent(intent, eventHandler);
	}
	
	public static void shareToWeChatScene(Context context, String imageUrl, String title, String summary, String targetUrl, boolean timeline){
		if(api == null){
			api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		}
		// registerApp runs on every share, even when the instance already existed.
		api.registerApp(WX_APP_ID);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage();
		
		// The web page object is always built but used only when targetUrl is non-null; with a
		// null link the message carries an image object set from imageUrl.
		if(targetUrl != null)
			msg.mediaObject = webpage;
		else {
			WXImageObject img = new WXImageObject();
			img.imageUrl = imageUrl;
			msg.mediaObject = img;
		}
		new WeChatSendThread(context, imageUrl, msg, summary,  title, timeline).start();
	}

}
