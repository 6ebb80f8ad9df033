/*
 * Runs one connect sequence on its own thread. Under the lock of the socket object present when it
 * starts, it stops the old pipe and closes the old socket. It then tries up to getRetryCount()
 * times to open a fresh socket, set the shared state to connected and open the pipe on it. A
 * success posts CONNECTED to the connection's handler and ends the loop. Each failure sets the
 * state to disconnected and posts CONNECT_FAILED, so three failed attempts with the default count
 * give the listener three failure callbacks.
 */
package com.zalremex.socket;

import com.zalremex.socket.log.Logger;

import java.net.InetSocketAddress;
import java.net.Socket;

class ConnectThread extends Thread {

    final SocketConnection connection;

    ConnectThread(SocketConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void run() {

        synchronized (connection.socket) {
            if (connection.pipe != null) {
                Logger.log("closing pipe...");
                connection.pipe.stop();
            }
            if (connection.socket != null) {
                Logger.log("closing socket...");
                connection.closeSocket();
            }

            // With a retry count of zero or less, no attempt is made and no message is posted.
            for (int i = 0; i < connection.config.getRetryCount(); i++) {
                try {

                    Logger.log("connectting to " + connection.host);
                    ConnectionState.setConnecting();
                    connection.socket = new Socket();
                    // A read timeout of zero makes reads on this socket block with no time limit.
                    connection.socket.setSoTimeout(0);
                    // The connect timeout is in milliseconds, 30000 by default; zero waits with no
                    // limit.
                    connection.socket.connect(new InetSocketAddress(connection.host, connection.port), connection.config.getTimeout());
                    Logger.log("connected to " + connection.host);
                    Logger.log("establishing pipe...");
                    // Moves to connected only if the state is still connecting, and before the pipe
                    // opens, so the write thread that open starts sends what was queued meanwhile.
                    // If the state changed meanwhile, no CONNECTED is posted, but the loop still
                    // stops.
                    if (ConnectionState.isConnecting()) {
                        ConnectionState.setConnected();
                    }
                    connection.pipe.open(connection.socket);
                    // Re-checked after open, because the state may have moved meanwhile; then
                    // CONNECTED is not posted.
                    if (ConnectionState.isConnected()) {
                        Logger.log("established pipe success...");
                        connection.handler.sendEmptyMessage(ConnectionState.CONNECTED);
                    }
                    // when success,break while
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    ConnectionState.setDisconnected();
                    connection.handler.sendEmptyMessage(ConnectionState.CONNECT_FAILED);

                    Logger.log("established socket connection error!! cant not connect to"+connection.host);
                }
            }
        }
    }
}
