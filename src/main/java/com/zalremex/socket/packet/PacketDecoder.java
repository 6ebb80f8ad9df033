package com.zalremex.socket.packet;

import com.google.gson.Gson;
import com.zalremex.socket.data.AppraiserListPacket;
import com.zalremex.socket.data.OfflineMessagesPacket;

import org.jboss.netty.buffer.ChannelBuffer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the frames PacketEncoder describes. Types and the body each one carries from the server:
 * <pre>
 * 258 heartbeat        reply to a heartbeat, no body
 * 260 appraisers       AppraiserListPacket {appraisers}, reply to the city request
 * 262 chat             OfflineMessagesPacket {messages}: new messages (id 0);
 *                      no body: the server took our message with this id
 * 263 login            reply; status 0 with the sessionKey, otherwise a JSON string: the reason
 * 265 offline          OfflineMessagesPacket {messages}, reply to the offline request
 * 277 kicked out       no body: the account logged in elsewhere
 * 278 session expired  no body, id 0: a request came on a connection with no session
 * 279 appraiser status AppraiserListPacket {appraisers}: the list again after a status change
 * </pre>
 * The client also sends 272 state, 273 order request, 274 order reply (evaluation) and 276 receipt;
 * none of them is answered.
 */
public class PacketDecoder {

    public static final int HEART_BEAT = 258;
    public static final int APPRAISERS = 260;
    public static final int CHAT = 262;
    public static final int LOGIN = 263;
    public static final int OFFLINE = 265;
    public static final int STATE = 272;
    public static final int ORDER_REQUEST = 273;
    public static final int ORDER_REPLY = 274;
    public static final int RECEIPT = 276;
    public static final int KICKED_OUT = 277;
    public static final int SESSION_EXPIRED = 278;
    public static final int APPRAISER_STATUS = 279;

    /**
     * Returns null, consuming nothing, until a whole frame is buffered; otherwise reads one frame.
     */
    public static Packet decode(ChannelBuffer buffer) throws IOException {
        if (buffer.readableBytes() < 4) {
            return null;
        }
        int length = buffer.getInt(buffer.readerIndex());
        if (length < PacketEncoder.HEADER_LENGTH) {
            throw new IOException("bad frame length " + length);
        }
        if (buffer.readableBytes() < 4 + length) {
            return null;
        }
        buffer.skipBytes(4);
        Packet packet = new Packet();
        packet.setType(buffer.readInt());
        packet.setId(buffer.readLong());
        packet.setFlag(buffer.readByte());
        packet.setStatus(buffer.readByte());
        packet.setSessionKey(buffer.readLong());
        byte[] body = new byte[length - PacketEncoder.HEADER_LENGTH];
        buffer.readBytes(body);
        Class<?> bodyClass = bodyClass(packet.getType());
        if (body.length > 0 && bodyClass != null) {
            packet.setData(new Gson().fromJson(new String(body, StandardCharsets.UTF_8), bodyClass));
        }
        return packet;
    }

    private static Class<?> bodyClass(int type) {
        switch (type) {
            case APPRAISERS:
            case APPRAISER_STATUS:
                return AppraiserListPacket.class;
            case CHAT:
            case OFFLINE:
                return OfflineMessagesPacket.class;
            case LOGIN:
                return String.class;
            default:
                return null;
        }
    }
}
