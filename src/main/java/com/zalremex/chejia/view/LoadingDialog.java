package com.zalremex.chejia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalremex.chejia.R;

/**
 * A short message over the screen that goes away by itself, like a toast: a validation message,
 * the letter of a side bar touch, or, with no message, a loading spinner for a given time. It
 * wraps a Dialog, so it can be made before it knows its activity (setup).
 */
public class LoadingDialog {
    private static final long MESSAGE_MS = 1500;

    private Dialog dialog;
    private TextView messageView;
    private View progressView;
    private String message;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public LoadingDialog() {
    }

    public LoadingDialog(Context context) {
        setup(context);
    }

    public LoadingDialog(Context context, String message) {
        setup(context);
        setMessage(message);
    }

    public void setup(Context context) {
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(R.layout.toolkit_loading_dialog);
        // Touches and keys go on to the screen below, as with a toast.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        messageView = (TextView) dialog.findViewById(R.id.toolkit_dialog_text);
        progressView = dialog.findViewById(R.id.toolkit_dialog_progress);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        show(MESSAGE_MS);
    }

    public void showDialog() {
        show();
    }

    public void display() {
        show();
    }

    public void showText(String text) {
        setMessage(text);
        show();
    }

    /**
     * Shows the message, or the spinner when there is none, for durationMs. Showing again while
     * shown restarts the time.
     */
    public void show(long durationMs) {
        Context context = dialog.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        boolean hasText = !TextUtils.isEmpty(message);
        messageView.setText(message);
        messageView.setVisibility(hasText ? View.VISIBLE : View.GONE);
        progressView.setVisibility(hasText ? View.GONE : View.VISIBLE);
        dialog.show();
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, durationMs);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void show(Activity activity, String message) {
        showMessage(activity, message);
    }

    public static void showMessage(Context context, String message) {
        new LoadingDialog(context, message).show();
    }
}
