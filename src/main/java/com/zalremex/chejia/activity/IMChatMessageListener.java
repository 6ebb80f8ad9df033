/*
 * Updates the chat activity's message list and adapter in response to the chat connection's
 * delivery results and incoming packets. Send results are matched through the shared static
 * pendingMessages map, keyed by message id. Each id is removed on its first result, so a repeated
 * or unknown id changes no message. Car-type messages take their own path: they are stored
 * locally, appended again, and re-enable the rate popup. An incoming packet triggers a reload of
 * messages newer than the last known order.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.im.core.ChatConnection;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.view.LoadingDialog;
import com.zalremex.socket.packet.Packet;

import java.util.List;

/**
 * Message listener that receives send confirmations,
 * failures, and incoming messages. Handles state transitions for pending messages.
 */
class IMChatMessageListener implements ChatConnection.MessageListener {
    final IMChatActivity activity;

    IMChatMessageListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageSent(long messageId) {
        // Removing the entry rather than reading it keeps a message from being confirmed twice.
        ChatMessageBean sentMessage = IMChatActivity.pendingMessages.remove(messageId);
        if (sentMessage != null) {
            if (sentMessage.isCarType()) {
                try {
                    LocalDbUtils.saveMessage(sentMessage);
                    // The order is read after saving, so the maximum order includes this message.
                    sentMessage.msg_order = LocalDbUtils.getMaxMsgOrder(activity.friendId);
                    activity.ratePopup.setRateEnabled(true);
                    activity.loadCarInfo();
                    sentMessage.showTime(true);
                    activity.addMessage(sentMessage);
                    activity.dismissRatePopup();
                } catch (Exception e) {
                }
            }
            // State 2 is set for every confirmed message, car type or not, even when the storing
            // above throws.
            sentMessage.state = 2;
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageFailed(long messageId) {
        LoadingDialog.showMessage(activity.self, "消息发送失败");
        ChatMessageBean failedMessage = IMChatActivity.pendingMessages.remove(messageId);
        if (failedMessage != null) {
            if (failedMessage.isCarType()) {
                if (activity.ratePopup != null) {
                    activity.ratePopup.setRateEnabled(true);
                }
                LoadingDialog.showMessage(activity.activity, "请检查网络,发送失败");
            } else {
                // Only non-car messages get state -1; a failed car message keeps its state and is
                // reported by the second toast instead.
                failedMessage.state = -1;
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMessageReceived(Packet packet) {
        // Only messages after the last known order are loaded; they are appended at the end, and
        // the list then jumps to the new last row.
        List<ChatMessageBean> newMessages = activity.loadMessagesForSession(activity.getLastMsgOrder());
        activity.messages.addAll(newMessages);
        activity.onMessagesLoaded(newMessages);
        activity.adapter.notifyDataSetChanged();
        activity.listView.setSelection(activity.adapter.getCount() - 1);
        for (ChatMessageBean message : newMessages) {
            if (message.isCarType()) {
                activity.loadCarInfo();
            }
            if (message.isAppr()) {
                activity.showRatingDialog();
            }
        }
    }
}
