/*
 * Update prompt built from a fixed layout with a title, a scrollable message, OK and cancel.
 * Caller listeners are wrapped together with this dialog. hideCancelButton removes the cancel area
 * for forced updates.
 */
package com.zalremex.chejia.net;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chejia.R;
import com.zalremex.chejia.util.ScreenUtil;

public class UpdateDialog extends Dialog {
	private TextView titleView, msgView, cancelView;
	private View cancelLayout;
	
	public UpdateDialog(Context context) {
		super(context, R.style.UpdateDialog);
		setContentView(R.layout.update_dlg);
		initViews();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		msgView = (TextView) findViewById(R.id.msg);
		msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Same cap as the message dialog: screen height minus 180 dp.
		msgView.setMaxHeight((int) ((ScreenUtil.screenHeight - 180 * ScreenUtil.density)));
		
		// Default dismiss on the cancel view; setCancelListener replaces it because both set the
		// listener on the same view.
		findViewById(R.id.cancel).setOnClickListener(new UpdateDialogDismissListener(this));
		cancelView=(TextView) findViewById(R.id.cancel);
		cancelLayout = findViewById(R.id.cancel_layout);
	}
	
	public void setTitleText(String title) {
		titleView.setText(title);
	}
	
	public void setMessageText(String message) {
		msgView.setText(message);
	}
	
	public void setOkListener(final View.OnClickListener listener) {
		findViewById(R.id.ok).setOnClickListener(new UpdateDialogOkListener(this, listener));
	}
	
	public void setCancelListener(final View.OnClickListener listener) {
		cancelView.setOnClickListener(new UpdateDialogCancelListener(this, listener));
	}
	
	public void hideCancelButton(){
		// GONE instead of INVISIBLE, so the hidden area takes no space.
		cancelLayout.setVisibility(View.GONE);
	}
}
