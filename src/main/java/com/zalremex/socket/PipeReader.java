package com.zalremex.socket;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import android.os.Handler;

import com.zalremex.socket.listener.SocketListener;
import com.zalremex.socket.packet.Packet;
import com.zalremex.socket.packet.PacketDecoder;
import com.zalremex.socket.log.Logger;
import com.zalremex.socket.util.MessageFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Reads on its own thread and posts every decoded packet to the handler as MESSAGE_RECEIVED.
 */
public class PipeReader {

	SocketListener listener;
	private Socket socket;
	private boolean stopped;
	private ReadThread readThread;
	private InputStream inputStream;
	Handler handler = new PipeReaderHandler(this);

	public PipeReader(SocketListener listener) {
		this.listener = listener;
		readThread = new ReadThread();
	}

	/**
	 * 读取线程未运行时启动读取线程
	 */
	public synchronized void startReading() {
		// Only one read thread runs at a time. A live thread keeps running and reads the stream
		// set by open(). None starts before open() or after stopReading(): the writer, opened
		// first, calls this too.
		if (!stopped && inputStream != null && (readThread == null || !readThread.isAlive())) {
			this.readThread = new ReadThread();
			this.readThread.start();
		}
	}

	/**
	 * 停止读取线程
	 */
	public void stopReading() {
		this.stopped = true;
		if (readThread != null) {
			try {

				// An interrupt alone does not wake a blocked socket read. Closing the stream makes
				// that read throw.
				readThread.interrupt();
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开读取通道
	 *
	 * @param socket Socket
	 * @throws IOException
	 */
	public void open(Socket socket) throws IOException {
		// The thread stopped on the previous stream is let end first (its read was broken by the
		// close), so this stream gets a thread of its own.
		if (stopped && readThread != null) {
			try {
				readThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		this.stopped = false;
		this.socket = socket;
		inputStream = socket.getInputStream();
		startReading();
	}

	/**
	 * 读取线程
	 */
	public class ReadThread extends Thread {
		/**
		 * 读取流
		 */
		@Override
		public void run() {
			// 缓存数据
			ChannelBuffer buffer =  ChannelBuffers.dynamicBuffer();
			byte[] bytes;
			int length;
			boolean readable = true;
			Logger.log("read pipe 创建成功....");
			while (!stopped) {
				try {
					// At most 2048 bytes arrive per read call.
					bytes = new byte[2048];
					length = inputStream.read(bytes);
					// A read that returns after stop is discarded, and the listener is not called.
					if (stopped) {
						return;
					}
					// Limits the receiving log line to once per batch.
					if(readable){
						Logger.log("正在接收消息 ...");
						readable = false;
					}
					// read gives 0 to 2048 bytes read, or -1 at end of stream.
					if (length >= 0) {
						buffer.writeBytes(bytes, 0, length);

						if (parseMessages(buffer)) {
							readable = true;
						}
					} else if (length < 0) {
						Logger.log("接收到结束字符...");
						//读取字符结束
						parseMessages(buffer);
						buffer.clear();
						break;
					}
				} catch (Exception e) {
					// A read broken by stopReading is not reported, as after a read that returns.
					if (stopped) {
						return;
					}
					e.printStackTrace();
					break;
				}catch (OutOfMemoryError mr){
					mr.printStackTrace();
					buffer = ChannelBuffers.dynamicBuffer();
					continue;
				}
			}
			// The server closed the connection, or a read or decode failed. Posted after the state
			// change, so a reconnect started by the listener is not undone by it. A stopped reader
			// leaves the state to what stopped it, which may be connecting anew.
			if (!stopped) {
				ConnectionState.setDisconnected();
				handler.sendEmptyMessage(ConnectionState.DISCONNECTED);
			}
			Logger.log("read pipe 已经关闭....");
		}


		/**
		 * 解析数据包
		 *
		 * @param buffer d
		 * @throws Exception
		 */
		private boolean parseMessages(ChannelBuffer buffer) throws Exception {
			Packet packet;
			boolean parsed = false;
			// Loops so one read can yield several packets. Bytes that do not yet form a packet
			// wait for the next read.
			while ((packet = PacketDecoder.decode(buffer)) != null) {
				parsed = true;
				// 返回结果
				Logger.log("解析到数据包：" + Packet.PacketFormat.format(packet.getType()));
				handler.sendMessage(MessageFactory.obtain(ConnectionState.MESSAGE_RECEIVED, packet));
			}
			if (buffer.readableBytes() <= 0) {
				buffer.clear();
			}
			return parsed;
		}
	}
}
