package com.zalremex.chejia.activity;

import android.view.View;

import com.zalremex.chejia.bean.ChatMessageBean;

/**
 * Click listener for the "Unsatisfied" (不满意) evaluation button.
 * Sends an unsatisfied message and submits the evaluation.
 */
class IMChatUnsatisfiedClickListener implements View.OnClickListener {
    final IMChatActivity activity;

    IMChatUnsatisfiedClickListener(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * Type 5 message with evaluation code 2. Unlike the satisfied path, the stored unappraised
     * message is kept.
     */
    @Override
    public void onClick(View v) {
        ChatMessageBean unsatisfiedMessage = new ChatMessageBean("不满意", activity.friendId);
        unsatisfiedMessage.setMsgType(5);
        activity.addMessage(unsatisfiedMessage);
        IMChatActivity.sendMessage(unsatisfiedMessage);
        activity.chatManager.submitEvaluation(2, activity.friendId);
    }
}
