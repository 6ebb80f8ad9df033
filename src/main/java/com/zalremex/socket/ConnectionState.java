/*
 * Holds one connection state in a static field shared by every connection in the process, plus the
 * codes posted as Message.what.
 */
package com.zalremex.socket;

public class ConnectionState {

    /**
     * Written from the connect, write and read threads and from handlers, with no lock.
     */
    private static int state = ConnectionState.DISCONNECTED;

    public static final int DISCONNECTED = 0x12;
    public static final int CONNECTED = 0x13;
    public static final int CONNECTING = 0x14;
    public static final int CONNECT_FAILED = 0x15;
    /**
     * Also posted by the writer after a packet is flushed, where it means sent.
     */
    public static final int MESSAGE_RECEIVED = 0xa;

    public static void reset(){
        state = DISCONNECTED;
    }

    public static void setConnected() {
        state = CONNECTED;
    }

    public static void setDisconnected() {
        state = DISCONNECTED;
    }

    public static void setConnecting() {
        state = CONNECTING;
    }

    public static boolean isConnected() {
        return state == CONNECTED;
    }

    public static boolean isConnecting(){
        return state == CONNECTING;
    }
}
