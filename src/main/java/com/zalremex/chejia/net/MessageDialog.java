/*
 * Two-button message dialog built from a fixed layout; the caller sets the title, the message and
 * both buttons. Each button listener is wrapped in MessageDialogOkListener or
 * MessageDialogCancelListener together with this dialog.
 */
package com.zalremex.chejia.net;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chejia.R;
import com.zalremex.chejia.util.ScreenUtil;

public class MessageDialog extends Dialog {
	private TextView titleView, msgView;
	
	public MessageDialog(Context context) {
		super(context, R.style.UpdateDialog);
		setContentView(R.layout.chemidlg);
		initViews();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		msgView = (TextView) findViewById(R.id.msg);
		msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The message scrolls and is capped at screen height minus 180 dp, for example 1920 px at
		// density 3 gives 1920 - 540 = 1380 px.
		msgView.setMaxHeight((int) ((ScreenUtil.screenHeight - 180 * ScreenUtil.density)));
		
		// Default cancel behaviour until setCancelButton replaces this listener on the same view.
		findViewById(R.id.cancel).setOnClickListener(new MessageDialogDismissListener(this));
	}
	
	public void setTitleText(String title) {
		titleView.setText(title);
	}
	
	public void setMessageText(String message) {
		msgView.setText(message);
	}
	
	public void setOkButton(String text, final View.OnClickListener listener) {
		TextView okButton = (TextView) findViewById(R.id.ok);
		// A null text keeps the layout's label; a null listener is still wrapped.
		if (text != null) {
			okButton.setText(text);
		}
		okButton.setOnClickListener(new MessageDialogOkListener(this, listener));
	}
	
	public void setCancelButton(String text, final View.OnClickListener listener) {
		TextView cancelButton = (TextView) findViewById(R.id.cancel);
		if (text != null) {
			cancelButton.setText(text);
		}
		cancelButton.setOnClickListener(new MessageDialogCancelListener(this, listener));
	}
}
