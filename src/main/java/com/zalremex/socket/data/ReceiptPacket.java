package com.zalremex.socket.data;

import java.util.List;

/**
 * Body of the receipt (276) for received chat messages.
 */
public class ReceiptPacket {

    private List<String> messageIds;
    private int uid;

    public void setMessageIds(List<String> messageIds) {
        this.messageIds = messageIds;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
