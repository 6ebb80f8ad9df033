/*
 * Pairs a reader and a writer that share one listener. The writer holds the reader so it can start
 * reading after each drain.
 */
package com.zalremex.socket;

import com.zalremex.socket.listener.SocketListener;
import com.zalremex.socket.packet.Packet;

import java.io.IOException;
import java.net.Socket;

public class PipeManager {

    private PipeReader reader;
    private PacketWriter writer;

    public PipeManager(SocketListener listener) {
        reader = new PipeReader(listener);
        writer = new PacketWriter(listener);
        writer.setReader(reader);
    }

    /**
     * 写入管道
     *
     * @param packet Packet
     */
    public void write(Packet packet) {
        writer.enqueue(packet);
    }

    public void stop() {
        // The reader is stopped first, so the read broken by closing the stream is not reported as
        // a disconnect.
        reader.stopReading();
        writer.stop();
    }

    /**
     * 打开读写通道
     *
     * @param socket Socket
     * @throws IOException
     */
    public void open(Socket socket)
            throws IOException {
        // The writer is opened first; a startReading call from its thread before reader.open is a
        // no-op while the reader is still stopped.
        writer.open(socket);
        reader.open(socket);
    }

}
