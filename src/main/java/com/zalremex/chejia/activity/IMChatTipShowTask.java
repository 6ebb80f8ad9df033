package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chejia.util.HelpTipUtil;

/**
 * Runnable task that shows the help tip for the "good opinion" feature,
 * positioned at the tip anchor view.
 */
class IMChatTipShowTask implements Runnable {
    final IMChatActivity activity;

    IMChatTipShowTask(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The intent is never started. It only carries HELP_TYPE 3 and the anchor position into the
     * tip helper.
     */
    @Override
    public void run() {
        HelpTipUtil.ViewPositionInfo tipPosition = HelpTipUtil.getPositionInfo(activity.choiceCarWrapper);
        Intent tipIntent = new Intent();
        tipIntent.setClass(activity, HelpTipUtil.class);
        tipIntent.putExtra("HELP_TYPE", 3);
        tipIntent.putExtra("assess", tipPosition);
        activity.tipHelper = new HelpTipUtil(activity, activity.tipListener);
        activity.tipHelper.setupFromIntent(tipIntent);
        activity.tipHelper.show();
        // The tip is marked shown right after show() is called, not on dismissal.
        activity.prefs.setTipShown("tip_good_opinion");
    }
}
