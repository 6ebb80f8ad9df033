/*
 * obtain takes a Message from the platform's pool and sets what and obj; getPacket casts obj back,
 * so obj must hold a Packet or null.
 */
package com.zalremex.socket.util;

import android.os.Message;

import com.zalremex.socket.packet.Packet;

/**
 * Carries a packet to a Handler in Message.obj.
 */
public class MessageFactory {

    public static Message obtain(int what, Packet packet) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = packet;
        return message;
    }

    public static Packet getPacket(Message message) {
        return (Packet) message.obj;
    }
}
