/*
 * Brings the local car model database up to date from the server. doInBackground asks for changes
 * since the stored version. A reply with a download url is returned so that onPostExecute can
 * offer a full download. Otherwise the reply's SQL runs in one transaction, the stored version
 * advances, and updateCarDb keeps fetching further increments. resourceUpdated records that at
 * least one increment applied and picks the toast text; toasts appear only when the task was
 * started with progress shown.
 */
package com.zalremex.chejia.net;

import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.service.SycResourceService;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CarDbUpdater;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.view.CustomToast;

import java.util.ArrayList;

public class CarDbUpdateTask extends BaseNetTask<String, Integer, BaseGsonBean<CarDBUpdate>>{
	final Activity hostActivity;
	private final boolean showToast;
	/**
	 * Written on the worker thread and read in onPostExecute; AsyncTask runs doInBackground before
	 * onPostExecute, so the write is visible there.
	 */
	private boolean resourceUpdated;

	public CarDbUpdateTask(Activity activity, boolean showProgress) {
		super(activity, showProgress);
		this.hostActivity = activity;
		this.showToast = showProgress;
	}
	
	@Override
    protected BaseGsonBean<CarDBUpdate> doInBackground(String... params) {
	    BaseGsonBean<CarDBUpdate> result = null;
		try {
			result = NetLib.getInstance().getCarDBVersion(AppPreferences.currentInstance().getChekuVersion());
			// a payload that was not parsed into a CarDBUpdate is treated as an error
			if (result != null && ((Object) result.data) instanceof String) {
				throw new ClassCastException();
			}
			if (result != null && result.isSuccess() && result.data != null) {
				// A url means the server offers a full download instead of SQL patches, so nothing
				// is applied here.
				if (hasDownloadUrl(result.data)) {
					return result;
				}
				ArrayList<String> sqlStatements = SycResourceService.collectSqlStatements(result.data);
				if (sqlStatements != null && !sqlStatements.isEmpty()) {
					// The version is saved only after the transaction succeeds, so a failed batch
					// is fetched again from the same version next time.
					if (LocalDbUtils.runChekuTransaction(sqlStatements)) {
						AppPreferences.currentInstance().setChekuVersion(result.data.version);
						// Chains further increments from the new version, for example 5 to 6 here,
						// then 6 to 7 inside updateCarDb, until a reply brings no statements.
						updateCarDb(result.data.version);
						resourceUpdated = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = "网络错误";
		}
		// Runs after the catch too, so a null, failed or empty reply replaces the network error
		// text with the data error text; an exception with a successful, non-empty reply keeps the
		// network error text.
		if (result == null || !result.isSuccess() || result.data == null) {
			errorMessage = "数据错误";
		}
		return result;
    }
    
	@Override
    protected void onPostExecute(BaseGsonBean<CarDBUpdate> result) {
	    super.onPostExecute(result);
		if (!TextUtils.isEmpty(errorMessage)) {
			if (showToast) {
				CustomToast.show(hostActivity, errorMessage);
			}
			if (hostActivity != null && hostActivity.isFinishing()) {
				hostActivity.finish();
			}
		} else {
			// Reached only with an empty errorMessage, which the check above ties to a non-null
			// result with non-null data.
			if (hasDownloadUrl(result.data)) {
				showUpdateDialog(result);
			} else {
				if (resourceUpdated) {
					if (showToast) {
						CustomToast.show(hostActivity, "已更新为最新版本");
					}
				} else {
					if (showToast) {
						CustomToast.show(hostActivity, "当前为最新版本");
					}
				}
			}
			if (hostActivity != null && hostActivity.isFinishing()) {
				hostActivity.finish();
			}
		}
	}

	private void showUpdateDialog(BaseGsonBean<CarDBUpdate> result) {
		MessageDialog dialog = new MessageDialog(hostActivity);
		dialog.setTitleText("温馨提示");
		dialog.setMessageText("发现新版本的车型库，体验更全车型更精准估价，大小：" + result.data.m + ",建议使用WIFI下载");
		dialog.setCancelButton("使用旧版", null);
		dialog.setOkButton("后台更新", new CarDbDownloadListener(this, result));
		// Shown as a system alert window instead of inside the activity's own window.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	// keeps applying incremental updates starting from the given version
	protected void updateCarDb(String version) {
		try {
	        // Recursion stops on a null, failed or empty reply, a reply with a download url, no
	        // statements, or a failed transaction. Exceptions are caught, so versions saved by
	        // earlier steps stay in place.
	        BaseGsonBean<CarDBUpdate> result = NetLib.getInstance().getCarDBVersion(version);
	        if (result == null || !result.isSuccess() || result.data == null || hasDownloadUrl(result.data)) {
	    		return;
	        }
	        ArrayList<String> sqlStatements = SycResourceService.collectSqlStatements(result.data);
			if (sqlStatements != null && !sqlStatements.isEmpty()) {
				if (LocalDbUtils.runChekuTransaction(sqlStatements)) {
					AppPreferences.currentInstance().setChekuVersion(result.data.version);
					updateCarDb(result.data.version);
				}
			}
        } catch (Exception e) {
	        e.printStackTrace();
        }
	}
	
	private boolean hasDownloadUrl(CarDBUpdate carDBUpdate) {
		// A null or empty url means no full download is offered.
		return !TextUtils.isEmpty(carDBUpdate.url);
	}
}
