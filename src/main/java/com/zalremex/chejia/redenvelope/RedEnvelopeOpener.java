/*
 * Opens one red envelope in the background. create checks the arguments, and start runs an
 * OpenEnvelopeTask on a new thread; the task reads activity, callback and redEnvelopeId directly
 * from this object. On success, startResultActivity converts the amount, launches
 * RedEnvelopesOpenedActivity and finishes the starting activity.
 */
package com.zalremex.chejia.redenvelope;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalremex.chejia.activity.RedEnvelopesOpenedActivity;
import com.zalremex.chejia.bean.BaseGsonBean;

import java.math.BigDecimal;

public class RedEnvelopeOpener {

    private Thread worker;

    Activity activity;

    OpenCallback callback;

    String redEnvelopeId;

    private Runnable task = new OpenEnvelopeTask(this);

    public interface OpenCallback {

        public void initIntent();

        public void onFailure(String msg);
    }

    private RedEnvelopeOpener(Activity context, OpenCallback callback,
            String redEnvelopeId) {
        this.activity = context;
        this.callback = callback;
        this.redEnvelopeId = redEnvelopeId;
    }

    /**
     * Throws NullPointerException for a null activity or an empty id. A null callback is allowed
     * because the task checks for it.
     */
    public static RedEnvelopeOpener create(Activity context,
            OpenCallback iCallback, String redEnvelopeId) {
        if (context == null || TextUtils.isEmpty(redEnvelopeId)) {
            throw new NullPointerException("参数不能为空");
        }
        return new RedEnvelopeOpener(context, iCallback, redEnvelopeId);
    }

    void startResultActivity(BaseGsonBean result) {
        // The cast happens before the try block, so a non-String data value propagates out of this
        // method.
        String moneyString = (String) result.data;
        try {
            moneyString = formatMoney(moneyString);
            Intent intent = new Intent();
            intent.setClass(activity, RedEnvelopesOpenedActivity.class);
            intent.putExtra("money_string", moneyString);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        // Further calls start nothing while a worker exists, unless that worker reports being
        // interrupted.
        if (worker == null || worker.isInterrupted()) {
            worker = new Thread(task);
            worker.start();
        }
    }

    /**
     * Reads the input as a count of hundredths. A string of digits with an optional minus sign is
     * divided by 100: "1234" gives "12.34" and "-5" gives "-0.05". Anything else, such as "12.5",
     * becomes "0". Division by 100 always terminates, so BigDecimal does not throw here. A null or
     * over-long input does throw, and startResultActivity catches that exception.
     */
    public String formatMoney(String money) throws Exception {
        if (!money.matches("\\-?[0-9]+")) {
            money = "0";
        }
        return BigDecimal.valueOf(Long.valueOf(money))
                .divide(new BigDecimal(100)).toString();

    }

}
