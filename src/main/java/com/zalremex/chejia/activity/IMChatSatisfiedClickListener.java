package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.util.LocalDbUtils;

/**
 * Click listener for the "Satisfied" (满意) evaluation button.
 * Sends a satisfied message, submits the evaluation and deletes the stored appraisal message.
 */
class IMChatSatisfiedClickListener implements View.OnClickListener {
    final IMChatActivity activity;

    IMChatSatisfiedClickListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Type 5 message and evaluation code 1. Unlike the unsatisfied path, this also deletes the
     * stored unappraised message.
     */
    @Override
    public void onClick(View v) {
        ChatMessageBean satisfiedMessage = new ChatMessageBean("满意", activity.friendId);
        satisfiedMessage.setMsgType(5);
        activity.addMessage(satisfiedMessage);
        IMChatActivity.sendMessage(satisfiedMessage);
        activity.chatManager.submitEvaluation(1, activity.friendId);
        // Runs after the evaluation is submitted, so the deletion does not wait for the submit to
        // succeed.
        LocalDbUtils.deleteUnApprMsg(activity.friendId);
    }
}
