/*
 * Runs an AsyncTask behind a loading dialog whose image cycles through numbered drawable frames
 * while its text gains trailing dots. The constructor builds the dialog only when cancelable is
 * set. onPreExecute starts both AnimationHandler loops and shows the dialog. Either onPostExecute
 * or a cancel through DialogCancelListener removes the pending messages so the loops end.
 * Subclasses supply the real work by overriding doInBackground.
 */
package com.zalremex.chejia.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalremex.chejia.R;

public class LoadingTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	protected String errorMessage;
	private boolean cancelable = true;
	private Dialog dialog;
	protected int frame = 1;
	ImageView loadingImage;
	TextView loadingText;
	protected String message = "正在为您估价";
	protected Activity activity;
	/**
	 * Created in the field initializer, so the no-argument Handler binds to the looper of the
	 * thread that constructs the task; construct it on the main thread, since the handler updates
	 * views.
	 */
	Handler animHandler = new AnimationHandler(this);

	public LoadingTask(Activity activity, boolean cancelable) {
		this(activity, null, true, true, cancelable, "正在为您估价");
	}

	public LoadingTask(Activity activity,
			DialogInterface.OnCancelListener onCancelListener, boolean cancelThread,
			boolean mayInterruptIfRunning, boolean cancelable, String message)
	{
		this.activity = activity;
		this.cancelable = cancelable;
		this.message = message;
		// When cancelable is false, no dialog, image view or text view is created, and
		// onPreExecute then shows nothing.
		if (cancelable) {
			dialog = createDialog(activity);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogCancelListener(this, cancelThread, mayInterruptIfRunning, onCancelListener));
		}
	}
	

	private Dialog createDialog(Activity activity) {
		// The layout is inflated with no parent, so its size comes from the fill-parent params
		// passed to setContentView below.
		View rateloading = LayoutInflater.from(activity).inflate(R.layout.rate_loading,null);
		loadingImage = (ImageView) rateloading.findViewById(R.id.rate_loading_img);
		loadingText = (TextView)rateloading.findViewById(R.id.rate_loading_text);
		Dialog dialog = new Dialog(activity, R.style.loading_dialog);
		dialog.setCancelable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		dialog.setContentView(rateloading, params);
		dialog.getWindow().setGravity(Gravity.TOP);
		return dialog;
	}

	@Override
	protected Result doInBackground(Params... params) {
		// This base version only marks the task running and returns null; subclasses override it
		// to do the actual work.
		running = true;
		return null;
	}

	public boolean running;

	/**
	 * Runs only when the task was not cancelled, so loops stopped here are the normal-completion
	 * case.
	 */
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		running = false;
		// Skips all dialog work once the activity is gone or finishing, but stops the animation.
		if (activity == null || activity.isFinishing()) {
			animHandler.removeMessages(0);
			animHandler.removeMessages(10);
			return;
		}

		if (dialog != null) {
			dismissDialog();
		}
	}

	private void dismissDialog() {
		animHandler.removeMessages(0);
		animHandler.removeMessages(10);
		dialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The dialog is shown only when it exists and cancelable is set, which the constructor
		// makes the same condition.
		if (!(dialog == null || !cancelable)) {
			showDialog();
		}
	}

	private void showDialog() {
		// The frame loop starts at once and the dot loop half a second later, each then reposting
		// itself.
		animHandler.sendEmptyMessageDelayed(0, 0);
		animHandler.sendEmptyMessageDelayed(10, 500);
		dialog.show();
	}
}
