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
     * The message is sent with type 3 before it is added to the local list.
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
        IMChatActivity.sendMessage(locationMessage);
        activity.addMessage(locationMessage);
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
