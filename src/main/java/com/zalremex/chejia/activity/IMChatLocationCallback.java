package com.zalremex.chejia.activity;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.LocationBean;
import com.zalremex.chejia.util.LocationHelper;

/**
 * Location helper callback that sends the current location as a chat message
 * when location is successfully obtained.
 */
class IMChatLocationCallback implements LocationHelper.LocationCallback {
    final IMChatActivity activity;

    IMChatLocationCallback(IMChatActivity activity) {
        this.activity = activity;
    }

    /**
     * The message of type 3 is added to the local list before it is sent, so that a send that
     * fails leaves it marked failed.
     */
    @Override
    public void onSuccess(LocationBean locationBean) {
        if (activity.locationDialog != null && activity.locationDialog.isShowing()) {
            activity.locationDialog.dismiss();
        }
        // Store the fix so the location dialog's dismiss listener can tell success from failure.
        activity.location = locationBean;
        ChatMessageBean locationMessage = new ChatMessageBean(locationBean.getMsg(), activity.friendId);
        locationMessage.setMsgType(3);
        activity.addMessage(locationMessage);
        IMChatActivity.sendMessage(locationMessage);
    }

    /**
     * Only dismisses the dialog, and assumes the dialog is set. Any failure message comes from
     * that dialog's dismiss listener.
     */
    @Override
    public void onFailure() {
        activity.locationDialog.dismiss();
    }
}
