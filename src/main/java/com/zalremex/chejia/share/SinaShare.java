/*
 * Shares to Weibo in two ways. Until authorization is confirmed, it shows a full-screen editor
 * prefilled with the summary and link, and OK uploads the text and image through SinaSendThread
 * using the cached or newly obtained token. After onActivityResult sees RESULT_OK, showOrSend
 * sends a web page message through the Weibo share API instead. A token is read from
 * SharedPreferences while it is unexpired; otherwise SSO authorization runs and calls back
 * onComplete(Bundle).
 */
package com.zalremex.chejia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chejia.R;
import com.zalremex.chejia.util.IoUtil;
import com.sina.weibo.sdk.api.WebpageObject;

import java.io.InputStream;
import java.net.URL;

public class SinaShare implements OnClickListener, com.sina.weibo.sdk.auth.WeiboAuthListener {
	/**
	 * These fields are package-private so that CharCountWatcher, SinaSendThread and
	 * SinaRequestListener can reach them.
	 */
	Activity activity;
	private PopupWindow popup;
	TextView wordCount;
	EditText editText;

	/**
	 * Replaced with a new request on every send by SinaSendThread.
	 */
	SinaRequest mSinaRequest;
	/**
	 * One listener object serves every upload made by this instance.
	 */
	com.sina.weibo.sdk.net.RequestListener requestListener = new SinaRequestListener(this);
	private String title;
	private String targetUrl;
	String imageUrl;
	private String summary;
	private com.sina.weibo.sdk.auth.WeiboAuth authInfo;
	private com.sina.weibo.sdk.auth.sso.SsoHandler mSsoHandler;
	/**
	 * Set only in onActivityResult on RESULT_OK and never cleared, so from then on showOrSend uses
	 * the share API instead of the editor popup.
	 */
	private boolean authorized;
	/** 微博微博分享接口实例 */
	private com.sina.weibo.sdk.api.share.IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Comes from preferences in share, or from the authorization bundle in onComplete.
	 */
	com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken;
	public SinaShare(Activity activity){
		this.activity = activity;

		authInfo = new com.sina.weibo.sdk.auth.WeiboAuth(activity, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "invitation_write,statuses/upload");
		mSsoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(activity, authInfo);
		mWeiboShareAPI = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		initPopup();
	}
	
	private void initPopup(){
	 	View root = LayoutInflater.from(activity).inflate(R.layout.sina_share, null);
	 	
	 	root.findViewById(R.id.back).setOnClickListener(this);
	 	root.findViewById(R.id.ok).setOnClickListener(this);
	 	
		editText = (EditText) root.findViewById(R.id.sina_edit);
		wordCount = (TextView) root.findViewById(R.id.sina_text_num);
		bindTextWatcher();
		
		
		// The popup is full-screen and focusable so the EditText can take input from the soft
		// keyboard.
		popup = new PopupWindow(root,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popup.setAnimationStyle(R.style.menu_anim_style);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), ""));
		popup.setFocusable(true);
		popup.setContentView(root);
		// The second setSoftInputMode call replaces this one, so the window ends up with
		// adjust-resize.
		popup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);    
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		
	}

	private void bindTextWatcher() {
		editText.addTextChangedListener(new CharCountWatcher(this));
	}

	
	/**
	 * The texts are stored before branching because both the editor and the share-API send read
	 * them later, possibly after an asynchronous authorization.
	 */
	public void share(String title, String summary, String imageUrl, String targetUrl){
		Log.d("APP_LOG", "call share ");
		// readCachedToken returns null when no token is saved or the saved one has expired, which
		// leads to SSO authorization.
		accessToken = readCachedToken(activity);
		this.imageUrl = imageUrl;
		this.summary = summary;
		
		this.title = title;
		this.targetUrl = targetUrl;
		if(accessToken != null){
			showOrSend();
		} else {
			Log.d("APP_LOG", "call authorize ");
			// Without a cached token, mSsoHandler gets this object as listener. After that,
			// showOrSend is reached only through onComplete(Bundle).
			mSsoHandler.authorize(this);
		}
	}
	
	
	private void showOrSend(){
		Log.d("APP_LOG", "show share ");
		
		// authorized is set only by onActivityResult, so a token read from preferences still opens
		// the editor popup.
		if(!authorized){
			popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
			// Setting the text fires CharCountWatcher, which cuts it to 140 characters and updates
			// the remaining count.
			editText.setText(summary + " " + targetUrl);
		}else {
			Log.d("APP_LOG", "call  mWeiboShareAPI send request");
			
			// The image is fetched off the UI thread, which may not reach the network.
			new Thread() {
				@Override
				public void run() {
					final com.sina.weibo.sdk.api.WeiboMessage weiboMessage = new com.sina.weibo.sdk.api.WeiboMessage();
					// Each send gets a fresh GUID as the web page object's identity.
					String id = com.sina.weibo.sdk.utils.Utility.generateGUID();  
					WebpageObject webpageObject = new WebpageObject();
					webpageObject.identify = id;
					webpageObject.title = title;
					webpageObject.description = summary;
					// loadBitmap returns the launcher icon's bitmap when the download fails, so a
					// thumbnail is always supplied.
					webpageObject.setThumbImage(loadBitmap(activity, imageUrl));
					webpageObject.actionUrl = targetUrl;
					weiboMessage.mediaObject = webpageObject;
			

					final com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest request = new com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest();
					// The current time in milliseconds serves as the transaction id.
					request.transaction = String.valueOf(System.currentTimeMillis());
					request.message = weiboMessage;
					mWeiboShareAPI.sendRequest(request); 
				}
			}.start();


		}
		
	}
	
	static Bitmap loadBitmap(Context context, String address) {
		InputStream stream = null;
        Bitmap bitmap = null;
        // A null address skips the download. Any exception from the URL, the network or decoding
        // is printed and swallowed.
        if (address != null) {
            try {
                URL url = new URL(address);
                stream = url.openStream();
        		bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
            	e.printStackTrace();
            } finally {
            	// The stream goes to IoUtil.close whether or not decoding worked; it is still null
            	// if the URL could not be built or opened.
            	IoUtil.close(stream);
            }
        }
        
        // decodeStream gives null for data it cannot decode, which also falls back to the launcher
        // icon.
        if (bitmap == null)
        	bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        
        return bitmap;
	}

	private void sendInBackground() {
		new SinaSendThread(this).start();
	}
	
	/**
	 * Called after either button of the editor popup closes it.
	 */
	ShareCallback dismissListener;
	
	public void setDismissListener(ShareCallback listener) {
		this.dismissListener = listener;
	}
	/**
	 * The activity must call this from its own onActivityResult so the SSO handler can finish;
	 * authorized becomes true on RESULT_OK whatever the requestCode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			if(resultCode == Activity.RESULT_OK)
				authorized = true;
		}
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onComplete(Bundle values) {
		Log.d("APP_LOG", "auth success!");
		accessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
		// When accessToken.isSessionValid() is false, nothing is saved and the popup is not shown.
		if(accessToken.isSessionValid()){
			Log.d("APP_LOG", "token is valid");
			 // The token is saved before showOrSend so later shares can skip authorization until
			 // it expires.
			 saveToken();
			 showOrSend();
		}
		
	}

	
	private void saveToken(){
		// expires_in holds the absolute expiry time in milliseconds from getExpiresTime, which
		// readCachedToken compares with System.currentTimeMillis.
		SharedPreferences.Editor editor = activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.putString("uid", accessToken.getUid());
        editor.putString("access_token", accessToken.getToken());
        editor.putLong("expires_in", accessToken.getExpiresTime());
        editor.commit();
		
	}
	
	// returns the stored token only while it has not expired
	public static com.sina.weibo.sdk.auth.Oauth2AccessToken readCachedToken(Context context) {
		com.sina.weibo.sdk.auth.Oauth2AccessToken token = null;
		if (context != null) {
			com.sina.weibo.sdk.auth.Oauth2AccessToken mAccessToken = new com.sina.weibo.sdk.auth.Oauth2AccessToken();
			SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
			// A missing key reads as 0 and counts as no token. For example, a stored value of 1000
			// read when the clock shows 2000 has expired, so null is returned.
			if (pref.getLong("expires_in", 0L) != 0L && System.currentTimeMillis() < pref.getLong("expires_in", 0L)) {
				mAccessToken.setUid(pref.getString("uid", ""));
				mAccessToken.setToken(pref.getString("access_token", ""));
				mAccessToken.setExpiresTime(pref.getLong("expires_in", 0L));
				token = mAccessToken;
			}
		}
		return token;
	}

	@Override
	public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception) {
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.back:
			popup.dismiss();
			if(dismissListener != null)
				dismissListener.onFinished();
			break;
		case R.id.ok:
			// The thread reads editText after it starts; the EditText keeps its text after the
			// popup is dismissed.
			sendInBackground();
			popup.dismiss();
			if(dismissListener != null)
				dismissListener.onFinished();;
			break;
		}
	}
	
	public interface ShareCallback {
		void onFinished();
	}
}
