/*
 * AsyncTask base that pairs a network call with an optional LoadingDialog: onPreExecute shows it
 * and onPostExecute dismisses it. Cancelling the dialog can cancel the task through
 * CancelListenerWrapper. Subclasses make the request in doInBackground and report failure through
 * errorMessage, reading showProgress to decide on user feedback. onPostExecute first checks that
 * the activity is still usable; if not, it drops the reference and cancels instead of touching the
 * UI.
 */
package com.zalremex.chejia.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import com.zalremex.chejia.R;
import com.zalremex.chejia.util.LogUtil;

public abstract class BaseNetTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
	  private LoadingDialog progressDialog;
	  protected boolean showProgress = true;
	  protected Activity activity;
	  
	  protected String errorMessage;
	  public boolean loading;
	  
	  /**
	   * The dialog is created only when showDialog is true, so progressDialog stays null otherwise
	   * and each later use checks for null.
	   */
	  public BaseNetTask(Activity activity, DialogInterface.OnCancelListener downstreamCancelListener, boolean cancelOnDialogCanceled, boolean interruptOnDialogCancel, boolean showDialog, String msg) {
	      this.activity = activity;
	      showProgress = showDialog;
	      if (showDialog) {
	          progressDialog = new LoadingDialog(activity);
	          progressDialog.setLoadingMessage(msg);
	          progressDialog.setCancelable(true);
	          progressDialog.setOnCancelListener(new CancelListenerWrapper(this,cancelOnDialogCanceled,interruptOnDialogCancel, downstreamCancelListener));
	      }
	  }
	  
	  public BaseNetTask(Activity activity) {
		  // Both shorter constructors cancel and interrupt the task when the dialog is cancelled,
		  // and use the default loading text.
		  this(activity, null, true, true, true, activity.getResources().getString(R.string.loading));
	  }
	  
	  public BaseNetTask(Activity activity, boolean showDialog) {
		  this(activity, null, true, true, showDialog, activity.getResources().getString(R.string.loading));
	  }
	  
    @Override
    protected Result doInBackground(Params... params) {
    	loading=true;
	    return null;
    }
    
	@Override
	protected void onPostExecute(Result result) {
		// isDestroyed exists only from API 17 (JELLY_BEAN_MR1), hence the version guard.
		if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
			LogUtil.debug("onPostExecute cancelling");
			activity = null;
			cancel(true);
			return;
		}
		super.onPostExecute(result);
		loading=false;
		if (activity != null && !activity.isFinishing() && progressDialog != null) {
			progressDialog.dismissSafely();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null && !activity.isFinishing() && progressDialog != null && showProgress) {
			progressDialog.show();
		}
	}
}
