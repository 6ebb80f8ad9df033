/*
 * Wraps one SocketConnection built from the service and config, and forwards send, connect and
 * release to it.
 */
package com.zalremex.socket;

import android.app.Service;

import com.zalremex.socket.packet.Packet;

public class SocketService {

    private SocketConnection connection;
    private Service service;

    public SocketService(Service service,ConnectionConfig config) {

        this.service = service;
        connection = new SocketConnection(config, service);
    }

    public void send(Packet packet) {
        // A packet sent before connecting waits in the writer's queue until the pipe opens.
        connection.getPipe().write(packet);
    }

    public void release() {
        service = null;
        // The connection is kept after disconnect.
        connection.disconnect();
    }

    public void connect() {
        if (connection != null) {
            connection.connect();
        }
    }

}
