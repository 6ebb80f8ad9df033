/*
 * Checks the server for a newer app build off the UI thread, then on the UI thread shows an update
 * dialog or a toast. doInBackground stores the reply and sets errorMessage on a null reply, a
 * failed reply or an exception. onPostExecute treats a null errorMessage as success. A
 * token-expired status raises the login-failed dialog first, whatever else follows.
 * showUpdateDialog passes the mode to UpdateDownloadListener and UpdateCancelListener, so mode 1
 * (forced) hides cancel, blocks back-key cancel and makes cancel exit the app.
 */
package com.zalremex.chejia.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.Update;
import com.zalremex.chejia.im.chat.ChatManager;

public class AppUpdateTask extends BaseNetTask<String, Integer, BaseGsonBean<Update>> {
	/**
	 * Kept apart from the base class's activity field, which the base sets to null when the
	 * activity is gone; all UI work here uses this reference.
	 */
	private Activity hostActivity;
	
	public AppUpdateTask(Activity activity, boolean showProgress) {
		super(activity, showProgress);
		this.hostActivity = activity;
		this.showProgress = showProgress;
	}
	
	@Override
    protected BaseGsonBean<Update> doInBackground(String... params) {
	    BaseGsonBean<Update> result = null;
		try {
			result = NetLib.getInstance().checkUpdate();
			if (result == null) {
				// A null reply counts as a data error; the text comes from resources, so the
				// activity is needed even on the worker thread.
				errorMessage = hostActivity.getResources().getString(R.string.data_exception);
			} else if (!result.isSuccess()) {
				errorMessage = result.head.msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = hostActivity.getResources().getString(R.string.net_exception);
		}
		return result;
    }
    
	@Override
    protected void onPostExecute(BaseGsonBean<Update> result) {
		super.onPostExecute(result);
		if(result!=null && result.head!=null && result.head.status == BaseGsonBean.TOKEN_EXPIRED){
			ChatManager.getOrCreateInstance().showLoginFailedDialog(hostActivity);
		}
		if (errorMessage == null) {
			// A payload result of 1 means an update is available; otherwise the up-to-date toast
			// appears only for a check started with progress shown.
			if (result.data != null && result.data.result == 1) {
				showUpdateDialog(hostActivity, result.data.url, result.data.content,result.data.must,result.data.v);
			} else if (showProgress) {
				Toast.makeText(hostActivity, "当前为最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void showUpdateDialog(final Context context, final String url, String content, final int mode, final String version) {
		final UpdateDialog dialog = new UpdateDialog(context);
		// An empty version or content falls back to built-in text.
		dialog.setTitleText(TextUtils.isEmpty(version) ? "优途有新版本啦！":"检测到最新版本"+version);
		dialog.setMessageText(TextUtils.isEmpty(content) ? "发现新版本,更流畅的体验，更完善的功能，快来体验吧！":content);
		dialog.setOkListener(new UpdateDownloadListener(this, mode, url, version, context));
		if (mode==1) {
			dialog.hideCancelButton();
			dialog.setCancelable(false);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelListener(new UpdateCancelListener(this, mode));
		// The dialog is built before this check but shown only while the host activity is alive,
		// since showing a dialog on a finishing activity can throw.
		if (hostActivity == null || hostActivity.isFinishing()) {
			return;
		}
		dialog.show();
	}
}
