/*
 * Shows a bottom menu of four share targets and passes the title, summary, image and link given to
 * show on to the WeChat, Weibo or QQ helpers. Each choice dismisses the menu. The Weibo path keeps
 * its SinaShare object, so the hosting activity must forward onActivityResult here for Weibo
 * sign-in to finish.
 */
package com.zalremex.chejia.share;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zalremex.chejia.R;

public class ShareMenuPopup implements OnClickListener {
	private LayoutInflater inflater;
	private PopupWindow popup;
	private Activity activity;
	private int popupHeight;
	private String title;
	private String targetUrl;
	private String summary;
	private String imageUrl;
	private SinaShare sinaShare;
	
	public ShareMenuPopup(Activity activity){
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		initViews();
	}
	
	private void initViews(){
		View root = inflater.inflate(R.layout.more_share_pop, null);
		// The popup fills the width and takes its height from share_popw_h; computePopupY
		// subtracts that same dimension, so the popup's bottom lines up with the bottom of the
		// decor view.
		popup = new PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.share_popw_h));
		popup.setAnimationStyle(R.style.menu_anim_style);
		popup.setFocusable(true);
		popup.setOutsideTouchable(false);
		popup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bg_line));
		
		root.findViewById(R.id.share_weixin).setOnClickListener(this);
		root.findViewById(R.id.share_sina).setOnClickListener(this);
		root.findViewById(R.id.share_qq).setOnClickListener(this);
		root.findViewById(R.id.share_weixin_friends).setOnClickListener(this);
	}
	
	/**
	 * The popup is shown first and the texts are stored afterwards; onClick reads them only when a
	 * target is tapped, and each call to show replaces them.
	 */
	public void show(String title, String summary, String imageUrl, String targetUrl){
		int x = 0;
		int y = computePopupY();
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, x , y);
		this.title = title;
		this.summary = summary;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
	}
	
	// places the popup at the bottom of the decor view; the value is cached once known
	private int computePopupY(){
		int h = 0;
		
		// For example, a decor height of 1920 and a share_popw_h of 400 give 1520. A result of
		// zero or less is not cached, because it fails the popupHeight > 0 test and is worked out
		// again on the next show.
		if(popupHeight > 0)
			h = popupHeight;
		else {
			popupHeight = activity.getWindow().getDecorView().getHeight() - activity.getResources().getDimensionPixelSize(R.dimen.share_popw_h);
			h = popupHeight;
		}
		
		return h;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.share_weixin:
			// shareToWeChat passes true for the timeline flag; the friends entry below passes
			// false, which sends to a chat session.
			WeChatShare.shareToWeChat(activity.getApplicationContext(), imageUrl, title, summary, targetUrl);
			popup.dismiss();
			break;
		case R.id.share_sina:
			// A new SinaShare is made on each tap, and the field keeps only the latest one for
			// onActivityResult.
			sinaShare = new SinaShare(activity);
			sinaShare.share(title, summary, imageUrl, targetUrl);
			popup.dismiss();
			break;
		case R.id.share_qq:
			QqShareHelper.shareToQq(activity, title, summary, targetUrl, imageUrl);
			popup.dismiss();
			break;
		case R.id.share_weixin_friends:
			WeChatShare.shareToWeChatScene(activity.getApplicationContext(), imageUrl, title, summary, targetUrl, false);
			popup.dismiss();
			break;
			
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(sinaShare != null)
			sinaShare.onActivityResult(requestCode, resultCode, data);
	}

	public void setOutsideDismissible(boolean outsideDismissible) {
		// Only a true argument changes anything: outside touches are enabled, the background is
		// removed and focus is dropped. False leaves the earlier settings as they were.
		if(outsideDismissible && popup != null){
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(null);
			popup.setFocusable(false);
		}
	}
	
	public void dismiss(){
		if(popup != null && popup.isShowing())
			popup.dismiss();
	}
	
}
