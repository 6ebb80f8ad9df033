/*
 * Handles writer messages on this handler's Looper thread. MESSAGE_RECEIVED, posted after a packet
 * is flushed, reports the packet as sent and sets the state to connected. CONNECTING reports the
 * packet as dropped, sets the state to disconnected and calls onDisconnected.
 */
package com.zalremex.socket;

import android.os.Handler;
import android.os.Message;

import com.zalremex.socket.packet.Packet;
import com.zalremex.socket.util.MessageFactory;

class PacketWriterHandler extends Handler {

    final PacketWriter writer;

    PacketWriterHandler(PacketWriter writer) {
        super();
        this.writer = writer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Read before the switch because both cases pass the packet to the listener.
        Packet packet = MessageFactory.getPacket(msg);
        switch (msg.what) {
            case ConnectionState.CONNECTING:
                this.writer.listener.onMessageDropped(packet);
                // 设置异常断开
                ConnectionState.setDisconnected();
                this.writer.listener.onDisconnected();
                break;
            case ConnectionState.MESSAGE_RECEIVED:
                this.writer.listener.onMessageSent(packet);
                // 设置正常连接状态
                ConnectionState.setConnected();
                break;
        }
    }

}
