/*
 * Holds one frame's header fields and a body of any type. The sender builds outgoing packets and
 * sets their fields, then PacketEncoder writes them. Incoming packets are built with the plain
 * constructor and filled by PacketDecoder, so their id comes from the wire. PacketFormat names a
 * type for log lines.
 */
package com.zalremex.socket.packet;

import com.zalremex.socket.model.ChatMessageData;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat packet: the header fields and the body in data. The wire layout is in PacketEncoder.
 */
public class Packet {

    /**
     * Request ids start from the clock, so they never meet the small message ids of chat packets.
     */
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() * 1000);

    /**
     * Zero for packets built without a fresh id, until setId or decoding fills it.
     */
    private long id;
    private int type;
    private byte flag;
    private byte status;
    private long sessionKey;
    /**
     * Any object Gson can serialize. For received frames PacketDecoder picks its class from the
     * type, and it stays null when the body is empty or the type has no body class.
     */
    private Object data;

    public Packet() {
    }

    /**
     * @param newId true gives the packet a fresh request id, which its reply carries back.
     */
    public Packet(boolean newId) {
        if (newId) {
            // incrementAndGet is atomic, so packets built on different threads still get distinct
            // ids.
            id = nextId.incrementAndGet();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the same field as setType, just as setPayload only calls setData.
     */
    public void setSubject(int subject) {
        setType(subject);
    }

    public byte getFlag() {
        return flag;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public long getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(long sessionKey) {
        this.sessionKey = sessionKey;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setPayload(ChatMessageData payload) {
        setData(payload);
    }

    public static class PacketFormat {

        public static String format(int type) {
            String name;
            switch (type) {
                case PacketDecoder.HEART_BEAT: name = "heartbeat"; break;
                case PacketDecoder.APPRAISERS: name = "appraisers"; break;
                case PacketDecoder.CHAT: name = "chat"; break;
                case PacketDecoder.LOGIN: name = "login"; break;
                case PacketDecoder.OFFLINE: name = "offline"; break;
                case PacketDecoder.STATE: name = "state"; break;
                case PacketDecoder.ORDER_REQUEST: name = "order request"; break;
                case PacketDecoder.ORDER_REPLY: name = "order reply"; break;
                case PacketDecoder.RECEIPT: name = "receipt"; break;
                case PacketDecoder.KICKED_OUT: name = "kicked out"; break;
                case PacketDecoder.SESSION_EXPIRED: name = "session expired"; break;
                case PacketDecoder.APPRAISER_STATUS: name = "appraiser status"; break;
                default: name = "unknown";
            }
            // Example: 262 gives "chat(262)", and a type with no case gives "unknown(" followed by
            // its number and ")".
            return name + "(" + type + ")";
        }
    }
}
