/*
 * Runs a blocking socket server. bind opens the listening socket and starts an accept loop on a
 * daemon thread. Each accepted socket gets an id from a counter, an IoSessionImpl entry in the
 * session map and its own daemon reader thread. The reader either passes every raw read to the
 * IoHandler or, when a protocol handler is set, accumulates bytes and asks it for complete
 * messages. When reading ends, the session is closed, removed and reported through
 * ioSessionClosed. close stops accepting and closes every registered socket, which ends their
 * readers.
 */
package com.wellebex.jmini.socket.impl;

import com.wellebex.jmini.socket.core.Configure;
import com.wellebex.jmini.socket.core.IoFuture;
import com.wellebex.jmini.socket.core.IoHandler;
import com.wellebex.jmini.socket.core.IoSession;
import com.wellebex.jmini.socket.core.Message;
import com.wellebex.jmini.socket.core.ProtocolHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Socket服务器：每个连接一个会话，读到的数据交给协议取出消息，再交给IoHandler
 */
public class IoServerImpl {
	/**
	 * A concurrent map, because the accept thread adds entries while reader threads remove them.
	 */
	private Map<Long, IoSessionImpl> sessions = new ConcurrentHashMap<Long, IoSessionImpl>();
	/**
	 * incrementAndGet makes the first session id 1.
	 */
	private AtomicLong ids = new AtomicLong();
	private ProtocolHandler protocolHandler;
	private IoHandler ioHandler;
	private ServerSocket server;

	public IoServerImpl() throws Exception {
	}

	public IoSession getIoSession(long id) {
		return sessions.get(id);
	}

	/**
	 * 连接关闭时调用，之后会话才从服务器移除
	 */
	public void onRemoveSession(IoSessionImpl session) {
	}

	/**
	 * 绑定地址并在后台接受连接
	 */
	public void bind(Configure configure) throws IOException {
		// Both handlers are captured at bind time; later changes to the Configure are not seen.
		this.protocolHandler = configure.getProtocolHandler();
		this.ioHandler = configure.getIoHandler();
		final ServerSocket server = new ServerSocket();
		server.bind(configure.getAddress());
		this.server = server;
		startThread(new Runnable() {
			public void run() {
				// Once close() closes the server socket, accept throws. The check in the catch
				// keeps that expected error quiet, and this condition ends the loop.
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						final IoSessionImpl session = new IoSessionImpl(ids.incrementAndGet(), socket);
						sessions.put(session.getId(), session);
						startThread(new Runnable() {
							public void run() {
								serve(session, socket);
							}
						});
					} catch (IOException e) {
						if (!server.isClosed())
							e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 关闭监听端口与所有连接
	 */
	public void close() {
		try {
			if (server != null)
				server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (IoSessionImpl session : sessions.values())
			session.close();
	}

	private void startThread(Runnable runnable) {
		Thread t = new Thread(runnable);
		// Daemon threads do not keep the JVM running after other threads finish.
		t.setDaemon(true);
		t.start();
	}

	private void serve(IoSessionImpl session, Socket socket) {
		// The buffer starts at 1024 bytes and only ever grows; between reads it stays in write
		// mode and holds the bytes not yet consumed.
		ByteBuffer buffer = ByteBuffer.allocate(1024);
		byte[] bytes = new byte[1024];
		try {
			InputStream is = socket.getInputStream();
			int n;
			while ((n = is.read(bytes)) != -1) {
				if (protocolHandler == null) {
					// copyOf trims the read to n bytes, so each callback gets a fresh array of
					// exactly the bytes read.
					ioHandler.messageReceived(session, Arrays.copyOf(bytes, n));
					continue;
				}
				// Example: 900 unconsumed bytes leave 124 free, and a read of 300 does not fit. A
				// new buffer of 1200 is allocated, the 900 old bytes are copied after flip, and
				// the 300 new ones follow.
				if (buffer.remaining() < n) {
					ByteBuffer larger = ByteBuffer.allocate(buffer.position() + n);
					buffer.flip();
					buffer = larger.put(buffer);
				}
				buffer.put(bytes, 0, n);
				// flip switches to read mode for dispatch; compact then moves any leftover partial
				// message to the front and returns to write mode.
				buffer.flip();
				dispatch(session, buffer);
				buffer.compact();
			}
		} catch (IOException e) {
			// 连接已断开
		} finally {
			// Runs on end of stream, on an IOException, or when a handler throws. The session is
			// closed and removed before ioSessionClosed fires; the IoFuture passed carries no
			// data.
			session.close();
			onRemoveSession(session);
			sessions.remove(session.getId());
			ioHandler.ioSessionClosed(new IoFuture());
		}
	}

	/**
	 * 取出所有完整的消息，未用完的数据留到下次读取
	 */
	private void dispatch(IoSessionImpl session, ByteBuffer buffer) {
		// Loops until the data is used up, the protocol returns null, or it underflows
		// mid-message.
		while (buffer.hasRemaining()) {
			int position = buffer.position();
			Message message;
			try {
				message = protocolHandler.onData(buffer, session);
			} catch (BufferUnderflowException e) {
				// Restores the start of the partial message, so it is parsed again once more bytes
				// arrive.
				buffer.position(position);
				return;
			}
			// No position reset happens here, so a protocol handler that returns null must leave
			// the buffer position where it found it.
			if (message == null)
				return;
			ioHandler.messageReceived(session, message);
		}
	}
}
