package com.zalremex.socket;

import com.zalremex.socket.listener.SocketListener;

public class ConnectionConfig {

    private String host;
    private int port;
    /**
     * Connect timeout in milliseconds for Socket.connect.
     */
    private int timeout = 30000;
    /**
     * Total attempts per connect, not extra retries: the loop runs while i is below this value.
     */
    private int retryCount = 3;//默认重连次数

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ConnectionConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public ConnectionConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public ConnectionConfig setTimeout(int timeout) {
        this.timeout = timeout;//超时时间，0表示不设置超时
        return this;
    }

    /**
     * Zero or less makes ConnectThread skip connecting entirely.
     */
    public ConnectionConfig retry(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    private SocketListener listener;

    public ConnectionConfig withListener(SocketListener listener) {
        setListener(listener);
        return this;
    }

    public SocketListener getListener() {
        return listener;
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

}
