/*
 * Shared dialog telling the user the network is down. create builds the instance and getInstance
 * returns it. showIfNetworkDown posts a message to NetExceptionHandler, which calls show on the
 * handler's thread. show proceeds only while the shared instance exists and is not already
 * showing, so repeated checks do not stack dialogs. Cancel disables further prompts; the settings
 * button opens system settings.
 */
package com.zalremex.chejia.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.zalremex.chejia.R;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CommonUtils;

public class NetExceptionDialog extends Dialog {
    private static NetExceptionDialog instance;
    /**
     * Cleared by the cancel button; while false, showIfNetworkDown does nothing.
     */
    public static boolean exceptionDialogEnabled = true;
    private View cancelButton, settingsButton;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so show
     * runs there.
     */
    Handler handler = new NetExceptionHandler(this);

    public NetExceptionDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.net_exception_dlg);
        // System alert type lets the dialog appear over other windows, even when built from a
        // non-activity context.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        initViews();
    }

    private void initViews() {
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new NetExceptionCancelListener(this));
        settingsButton = findViewById(R.id.set);
        settingsButton.setOnClickListener(new OpenSettingsListener(this));
    }

    public static NetExceptionDialog getInstance() {
        return instance;
    }

    public static void create(Context context) {
        // Each call replaces the shared instance.
        instance = new NetExceptionDialog(context);
    }

    public void show() {
        // The guard reads the shared instance's state, not necessarily this dialog's.
        if (instance != null && !instance.isShowing()) {
            super.show();
        }
    }

    public void showIfNetworkDown() {
		// All three must hold: prompts enabled, no network, and the app marked as running.
		if (exceptionDialogEnabled && !CommonUtils.isNetworkAvailable(getContext()) && AppPreferences.currentInstance().isRunning()) {
            handler.sendEmptyMessage(0);
        }
    }
}
