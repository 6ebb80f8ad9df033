package com.zalremex.chejia.activity;

import com.zalremex.chejia.util.HelpTipUtil;

/**
 * Tip listener that tracks the current help tip.
 * Clears the input flag when a tip is shown and sets it again when dismissed.
 */
class IMChatTipListener implements HelpTipUtil.TipListener {
    final IMChatActivity activity;

    IMChatTipListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Input is disabled while a tip is on screen.
     */
    @Override
    public void onTipShown(HelpTipUtil tipUtil) {
        activity.tipHelper = tipUtil;
        activity.inputEnabled = false;
    }

    /**
     * Dismissal re-enables input and also closes the attach panel.
     */
    @Override
    public void onTipDismissed(HelpTipUtil tipUtil) {
        activity.tipHelper = tipUtil;
        activity.inputEnabled = true;
        activity.hideAttachPanel();
    }
}
