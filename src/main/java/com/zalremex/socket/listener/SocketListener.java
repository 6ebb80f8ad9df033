package com.zalremex.socket.listener;

import com.zalremex.socket.packet.Packet;

/**
 * Connection events, delivered on the Looper thread that built the connection.
 */
public interface SocketListener {

    void onConnected();

    void onError(Exception e);

    void onDisconnected();

    void onMessage(Packet packet);

    void onMessageSent(Packet packet);

    void onMessageDropped(Packet packet);
}
