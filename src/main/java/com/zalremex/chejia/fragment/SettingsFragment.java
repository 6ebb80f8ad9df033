/*
 * Drives a settings screen. Its rows and a bottom share popup all report to one onClick, which
 * offers sharing, cache clearing, update checks, the about and recommend screens, and logout.
 * initListeners must run before initFragmentData, because the latter reads versionText, pushSwitch
 * and logoutView. initListeners also builds sharePopup, which onClick dismisses after every click
 * except more_share. Each onResume starts a CacheSizeThread, and clearCache then decides from
 * cacheSize whether anything can be cleared. Logout runs as LogoutTask: requestLogout does the
 * request and handleLogoutResult handles what it returns.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.AboutUsActivity;
import com.zalremex.chejia.activity.RecommendAppActivity;
import com.zalremex.chejia.activity.SettingsActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.net.AppUpdateTask;
import com.zalremex.chejia.net.BaseNetTask;
import com.zalremex.chejia.net.CarDbUpdateTask;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.share.QqShareHelper;
import com.zalremex.chejia.share.SinaShare;
import com.zalremex.chejia.share.WeChatShare;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.util.LogUtil;
import com.zalremex.chejia.util.UserSession;
import com.zalremex.chejia.view.LoadingDialog;

import java.io.UnsupportedEncodingException;

public class SettingsFragment extends BaseFragment {
    /**
     * Title, text and link used by all four share targets in onClick.
     */
    public static String shareTitle = "速估通-二手车精准估价";
    public static String shareContent = "速估通是一款专业的汽车价值评估工具，我刚评估完爱车价格，还不错哦，邀请你来尝尝鲜！";
    public static String shareUrl = "http://d.example";
	TextView cacheText;
	ImageLoader imageLoader;
    Handler handler = new Handler();
	private ToggleButton pushSwitch;

	AppPreferences preferences;

	private PopupWindow sharePopup;
	private SinaShare sinaShare;
	/**
	 * Not assigned in this class; clearCache treats a value of zero or less as nothing to clear.
	 */
	float cacheSize;

	@Override
	public void onClick(View view) {
		// Share buttons in the popup and the rows of the screen all route here. Every case
		// continues to the dismiss at the end except more_share, which returns so the popup it
		// just opened stays up.
		switch (view.getId()) {
		case R.id.share_weixin:
			WeChatShare.shareToWeChat(getActivity().getApplicationContext(), null, shareTitle, shareContent, shareUrl);
			break;
		case R.id.share_sina:
            sinaShare = new SinaShare(getActivity());
            sinaShare.share(shareTitle, shareContent, null, shareUrl);
			break;
		case R.id.share_qq:
            QqShareHelper.shareToQq(getActivity(), shareTitle, shareContent, shareUrl, null);
			break;
		case R.id.share_weixin_friends:
			WeChatShare.shareToWeChatScene(getActivity().getApplicationContext(), null,
					shareTitle, shareContent, shareUrl, false);
			break;
		case R.id.more_about:
			Intent intent = new Intent(getActivity(), AboutUsActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.more_recommend_app:
            Intent rintent = new Intent(getActivity(), RecommendAppActivity.class);
            // If building the recommend URL throws, only the stack trace is printed and no
            // activity starts.
            try {
                 String url = NetLib.getInstance().getRecommendAppUrl();
                 rintent.putExtra("url", url);
                 getActivity().startActivity(rintent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            break;
		case R.id.more_cache:
			clearCache();
			break;
		case R.id.more_update_cardb:
			new CarDbUpdateTask(getActivity(), true).execute(new String[0]);
			break;
		case R.id.tab_more_update:
			new AppUpdateTask(getActivity(), true).execute(new String[0]);
			break;
		case R.id.more_share:
			showSharePopup();
			return;
		case R.id.more_login_out:
			new LogoutTask(getActivity(), true).execute(new String[0]);
			break;
		}
		// Runs for every id, including ones not matched above, so picking a share target also
		// closes the popup.
		sharePopup.dismiss();
	}

	private void showSharePopup() {
		sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0,
				getSharePopupY());
	}

	// Top offset that places the popup at the bottom of the screen
	private int getSharePopupY() {
		// Example: a 1920 px screen and a share_popw_h of 300 px give an offset of 1620, so the
		// popup fills the last 300 px.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return screenHeight - getResources().getDimensionPixelSize(R.dimen.share_popw_h);
	}

	private void initSharePopup() {
        View contentView = inflater.inflate(R.layout.more_share_pop, null);
        // Full width and exactly share_popw_h high, the same height getSharePopupY subtracts, so
        // the two must stay in step.
        sharePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.share_popw_h));
		sharePopup.setAnimationStyle(R.style.menu_anim_style);
        // Focusable so the popup receives key events while shown.
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(false);
        sharePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_line));
        // The four share buttons report to this fragment's onClick, where their ids are matched.
        contentView.findViewById(R.id.share_weixin).setOnClickListener(this);
        contentView.findViewById(R.id.share_sina).setOnClickListener(this);
        contentView.findViewById(R.id.share_qq).setOnClickListener(this);
        contentView.findViewById(R.id.share_weixin_friends)
				.setOnClickListener(this);
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.tab_more);
	}

	@Override
	public void parseArguments(Bundle b) {

	}

	private TextView versionText;
    private View logoutView;

	@Override
	public void initListeners() {
		// Assigns the views that initFragmentData later reads, then builds the share popup.
		cacheText = (TextView) findViewInRoot(R.id.more_cache_text);
		findViewInRoot(R.id.more_cache).setOnClickListener(this);
		findViewInRoot(R.id.more_about).setOnClickListener(this);
		findViewInRoot(R.id.tab_more_update).setOnClickListener(
                this);
		findViewInRoot(R.id.more_share).setOnClickListener(this);
		findViewInRoot(R.id.more_recommend_app).setOnClickListener(this);
		versionText = (TextView) findViewInRoot(R.id.more_cur_version_text);
		pushSwitch = (ToggleButton) findViewInRoot(R.id.more_push_switch);

		findViewInRoot(R.id.more_update_cardb).setOnClickListener(this);
		logoutView = findViewInRoot(R.id.more_login_out);
		logoutView.setOnClickListener(this);
		initSharePopup();
	}

	@Override
	public void initFragmentData() {
		imageLoader = ImageLoader.getInstance();
		preferences = AppPreferences.currentInstance();
		// Reads preferences, so it must follow the assignment above.
		initPushSwitch();
		setupExtras();

		versionText.setText(IApplication.appVersion);
		// The logout row shows only while UserSession holds a valid user.
		if (UserSession.hasValidUser())
			logoutView.setVisibility(View.VISIBLE);
		else
			logoutView.setVisibility(View.GONE);
	}

	private void setupExtras() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so each return to the screen starts a fresh CacheSizeThread.
		updateCacheSize();
	}

	private void updateCacheSize() {
		new CacheSizeThread(this).start();
	}

	private void initPushSwitch() {
		LogUtil.debug("check:" + preferences.isPushEnabled());
		// The checked state is set before the listener is attached, so this initial setChecked
		// does not trigger SettingsCheckListener.
		pushSwitch.setChecked(preferences.isPushEnabled());

		pushSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this));
	}

    private void clearCache() {
        // Zero or less means nothing to clear: a message is shown and no dialog opens.
        if (cacheSize <= 0) {
            LoadingDialog.showMessage(getActivity(), "暂无缓存");
            return;
        }
        // The host activity must be a SettingsActivity; any other host makes this cast throw
        // ClassCastException.
        final SettingsActivity activity = (SettingsActivity) getActivity();
        // Only the confirm button gets a listener; the cancel button passes null.
        activity.showDialog("确定清除缓存？", "确定", new ClearCacheClickListener(this, activity), "取消", null);
    }

	public class LogoutTask extends BaseNetTask {

		public LogoutTask(Activity act, boolean isShowDialog) {
			super(act, isShowDialog);
		}

		/**
		 * Any exception from the request becomes a network error message, and a null result with
		 * no message yet becomes a data error, so every failed request leaves errorMessage set.
		 */
		protected BaseGsonBean requestLogout(String... params) {
            BaseGsonBean result = null;
            try {
                result = NetLib.getInstance().loginOut();
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "网络错误";
            }
            if (result == null && TextUtils.isEmpty(errorMessage)) {
                errorMessage = "数据错误";
            }
            return result;
        }

		protected void handleLogoutResult(BaseGsonBean result) {
			super.onPostExecute(result);
			// Success needs both a result and an empty errorMessage. It then clears the saved
			// user, hides the logout row, calls ChatManager login and finishes the host activity.
			if (result != null && TextUtils.isEmpty(errorMessage)) {
				UserSession.saveUser((UserInfo) null);
				SettingsFragment.this.showToast("您已退出登录");
				logoutView.setVisibility(View.GONE);
                ChatManager.getOrCreateInstance().login(SettingsFragment.this.getActivity());
				SettingsFragment.this.getActivity().finish();
			} else
				SettingsFragment.this.showToast(errorMessage);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// doInBackground and onPostExecute only delegate, keeping the request and its result
			// handling in the two methods above.
			return requestLogout((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleLogoutResult((BaseGsonBean) result);
		}

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // sinaShare is assigned only when a Sina share starts, so results arriving before that are
        // ignored.
        if (sinaShare != null) {
            sinaShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
