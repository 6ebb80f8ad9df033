package com.zalremex.socket.packet;

import com.google.gson.Gson;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import java.nio.charset.StandardCharsets;

/**
 * Wire contract of the chat socket (both directions, big-endian):
 * <pre>
 * int32 length      bytes after this field: 22 + body length
 * int32 type        packet type, see PacketDecoder
 * int64 id          request id; a reply carries the id of its request
 * byte  flag
 * byte  status      in a login reply: 0 success, 1 refused, 2 token not accepted
 * int64 sessionKey  heartbeats carry it; a successful login reply delivers it
 * body              UTF-8 JSON of the data object (Gson field names), empty when there is none
 * </pre>
 */
public class PacketEncoder {

    static final int HEADER_LENGTH = 4 + 8 + 1 + 1 + 8;

    public static ChannelBuffer encode(Packet packet) {
        byte[] body = packet.getData() == null ? new byte[0]
                : new Gson().toJson(packet.getData()).getBytes(StandardCharsets.UTF_8);
        ChannelBuffer buffer = ChannelBuffers.buffer(4 + HEADER_LENGTH + body.length);
        buffer.writeInt(HEADER_LENGTH + body.length);
        buffer.writeInt(packet.getType());
        buffer.writeLong(packet.getId());
        buffer.writeByte(packet.getFlag());
        buffer.writeByte(packet.getStatus());
        buffer.writeLong(packet.getSessionKey());
        buffer.writeBytes(body);
        return buffer;
    }
}
