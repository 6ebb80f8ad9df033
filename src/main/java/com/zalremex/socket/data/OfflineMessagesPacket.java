package com.zalremex.socket.data;

import com.zalremex.socket.model.ChatMessageData;

import java.util.List;

/**
 * Chat messages from the server (262, 265), and the offline request and its ack (265).
 */
public class OfflineMessagesPacket {

    private List<ChatMessageData> messages;
    private byte ack;

    public List<ChatMessageData> getMessages() {
        return messages;
    }

    public void setAck(byte ack) {
        this.ack = ack;
    }
}
