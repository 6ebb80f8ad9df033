/*
 * Sends queued packets on one write thread. enqueue adds a packet and starts a thread if none is
 * alive. The thread writes while the state is connected, the writer is not stopped and the queue
 * is not empty. After each drain it starts the reader, then ends through endIfIdle. stop hands
 * queued packets to onMessageDropped and closes the stream; open installs a new stream and clears
 * the stopped flag.
 */
package com.zalremex.socket;

import org.jboss.netty.buffer.ChannelBuffer;

import android.os.Handler;

import com.zalremex.socket.listener.SocketListener;
import com.zalremex.socket.packet.Packet;
import com.zalremex.socket.packet.PacketEncoder;
import com.zalremex.socket.log.Logger;
import com.zalremex.socket.util.MessageFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PacketWriter {

    SocketListener listener;
    private Socket socket;
    private boolean stopped;
    private OutputStream outputStream;
    private WriteThread writeThread;
    private List<Packet> queue = Collections.synchronizedList(new ArrayList<Packet>());
    private PipeReader reader;
    /**
     * Created with the writer, so sent and dropped callbacks run on that thread's Looper.
     */
    Handler handler = new PacketWriterHandler(this);

    public PacketWriter(SocketListener listener) {
        this.listener = listener;
    }

    public void open(Socket socket) throws IOException {

        // The previous stream is closed before the new socket's stream replaces it.
        if (this.outputStream != null) {
            try {

                this.outputStream.close();
            } catch (Exception ignored) {

            }
        }
        this.socket = socket;
        this.outputStream = socket.getOutputStream();
        // Cleared so a writer stopped before a reconnect sends again.
        this.stopped = false;

        // A live thread is kept; it reads outputStream on each write, so it picks up the new
        // stream.
        if (writeThread == null || !writeThread.isAlive()) {
            writeThread = new WriteThread();
            writeThread.start();
        }
    }

    public synchronized void stop() {

        this.stopped = true;
        // Dropped packets are reported on the caller's thread, not through the handler.
        while (!this.queue.isEmpty()) {
            this.listener.onMessageDropped(this.queue.remove(0));
        }
        if (writeThread != null) {
            try {
                // Interrupting does not break a blocked stream write; closing the stream does.
                writeThread.interrupt();
                if (this.outputStream != null) {
                    this.outputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public synchronized void enqueue(Packet packet) {
        queue.add(packet);
        // A packet added while not connected is left queued, because the new thread's loop test
        // fails at once. The thread that open starts after ConnectThread sets connected then sends
        // it.
        if (writeThread == null || !writeThread.isAlive()) {
            writeThread = new WriteThread();
            writeThread.start();
        }
    }

    public void setReader(PipeReader reader) {
        this.reader = reader;
    }

    /**
     * Lets the write thread end only when it has nothing to write. It holds the enqueue lock, so a
     * packet added while the thread was ending is not left in the queue.
     */
    private synchronized boolean endIfIdle() {
        if (ConnectionState.isConnected() && !stopped && !queue.isEmpty()) {
            return false;
        }
        // Cleared so the next enqueue or open starts a new thread.
        writeThread = null;
        return true;
    }

    /**
     * Takes the next packet under the lock stop() drains the queue with, so the two never both take
     * the last one. Null when the queue is empty.
     */
    private synchronized Packet nextPacket() {
        return queue.isEmpty() ? null : queue.remove(0);
    }

    public class WriteThread extends Thread {

        /**
         * 写入流
         */
        @Override
        public void run() {
          // endIfIdle re-tests under the enqueue lock; if a packet arrived while connected, the
          // outer loop runs again.
          do {
            while (ConnectionState.isConnected() && !stopped && !queue.isEmpty()) {
                // Returning here leaves writeThread set, but the thread is no longer alive, so
                // enqueue and open still start a new one.
                if (socket == null)
                    return;

                synchronized (socket) {

                    // The packet is removed before encoding, so a packet that fails to encode or
                    // write is never retried. None is left when stop() drained the queue meanwhile.
                    Packet packet = nextPacket();
                    if (packet == null) {
                        continue;
                    }
                    Logger.log("start write message+" + Packet.PacketFormat.format(packet.getType()));
                    ChannelBuffer buffer = null;
                    try {
                        buffer = PacketEncoder.encode(packet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A packet that fails to encode, or encodes to zero bytes, is skipped with no
                    // callback.
                    if (buffer != null && buffer.readableBytes() > 0) {
                        byte[] bytes = new byte[buffer.readableBytes()];
                        try {
                            buffer.readBytes(bytes, 0, buffer.readableBytes());
                            if (outputStream == null) {
                                continue;
                            }

                            outputStream.write(bytes);
                            outputStream.flush();
                            // PacketWriterHandler turns this into onMessageSent on its Looper.
                            handler.sendMessage(MessageFactory.obtain(ConnectionState.MESSAGE_RECEIVED, packet));
                            Logger.log("write message " + Packet.PacketFormat.format(packet.getType()) + " success...");
                        } catch (IndexOutOfBoundsException e) {
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.log("write message "+ Packet.PacketFormat.format(packet.getType())+" faild..."+e.getMessage());
                            // A failed write ends the thread without starting the reader; packets
                            // still queued wait for the next open or enqueue.
                            ConnectionState.setDisconnected();
                            return;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            }
            if (reader != null) {
                // startReading does nothing while a read thread is alive or the reader is stopped.
                reader.startReading();
            }
          } while (!endIfIdle());
        }
    }
}
