package com.zalremex.chejia.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalremex.chejia.R;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.RateInputView;

/**
 * The chat's valuation popup (layout chatui_rate_popup): the valuation inputs of the rate tab
 * (RateInputView, the helper) and a button that values the car and sends it as a card. The
 * overlay covers the chat while the popup shows.
 */
public class RatePopup implements PopupWindow.OnDismissListener {
    private final Activity activity;
    private PopupWindow popup;
    private View content;
    private View overlay;
    private View rateButton;
    private PopupWindow.OnDismissListener dismissListener;
    /** The inputs; the host forwards its activity results to it. */
    public RateInputView helper;
    /** The last valuation of these inputs, reused while they stay unchanged. */
    public RateResult rateResult;

    public RatePopup(Activity activity) {
        this.activity = activity;
    }

    /** Starts from the last valuation when there is one; else the inputs locate the city. */
    public void init(RateResult last, View overlay) {
        this.overlay = overlay;
        content = LayoutInflater.from(activity).inflate(R.layout.chatui_rate_popup, null);
        rateButton = content.findViewById(R.id.rate_popup_rate);
        helper = new RateInputView(content, activity);
        if (last != null) {
            helper.setLocateOnInit(false);
            helper.fillFrom(last);
            rateResult = last;
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(this);
    }

    public void setOnRateListener(View.OnClickListener listener) {
        rateButton.setOnClickListener(listener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        overlay.setVisibility(View.VISIBLE);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }

    @Override
    public void onDismiss() {
        overlay.setVisibility(View.GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Takes a valuation of the inputs and returns it filled with them. Returns null, and lets the
     * user rate again, when there is none (the model is too rare to value) or the popup was closed
     * meanwhile.
     */
    public RateResult process(RateResult result) {
        if (result == null || !popup.isShowing()) {
            if (result == null) {
                helper.showToast("您评估的车型太罕见了，换一辆车吧!");
            }
            setRateEnabled(true);
            return null;
        }
        helper.fillInto(result);
        rateResult = result;
        return result;
    }

    public void setEnabled(boolean enabled) {
        setRateEnabled(enabled);
        content.findViewById(R.id.rate_input_car).setEnabled(enabled);
        content.findViewById(R.id.rate_input_city).setEnabled(enabled);
        content.findViewById(R.id.rate_input_date).setEnabled(enabled);
        content.findViewById(R.id.rate_input_miles).setEnabled(enabled);
    }

    public void setRateEnabled(boolean enabled) {
        rateButton.setEnabled(enabled);
    }

    public boolean isInputChanged() {
        return rateResult == null || !rateResult.equals(helper.buildResult());
    }

    /** Checks the inputs in on-screen order, as the rate tab does, and names the first missing. */
    public boolean isInputComplete() {
        String miss = null;
        if (TextUtils.isEmpty(helper.carBrandText.getText()) || helper.selectedCarBrand == null) {
            miss = "请选择车型信息";
        } else if (TextUtils.isEmpty(helper.cityText.getText()) || helper.selectedCity == null) {
            miss = "请选择所在城市";
        } else if (TextUtils.isEmpty(helper.dateText.getText())) {
            miss = "请选择上牌时间";
        } else if (!(parseMiles() > 0)) {
            miss = "请输入正确的行驶里程";
        }
        if (miss != null) {
            helper.showToast(miss);
        }
        return miss == null;
    }

    private float parseMiles() {
        try {
            return Float.parseFloat(helper.getMiles());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getMileage() {
        return helper.getMiles();
    }
}
