/*
 * One accepted connection: its id and socket, attributes in a map guarded by the session's
 * monitor, and writes of message bytes to the socket's output stream.
 */
package com.wellebex.jmini.socket.impl;

import com.wellebex.jmini.socket.core.IoSession;
import com.wellebex.jmini.socket.core.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个客户端连接
 */
public class IoSessionImpl implements IoSession {
	private long id;
	private Socket socket;
	/**
	 * A plain HashMap, reached only through the synchronized getter and setter below.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();

	IoSessionImpl(long id, Socket socket) {
		this.id = id;
		this.socket = socket;
	}

	public long getId() {
		return id;
	}

	public synchronized Object getAttribute(String name) {
		return attributes.get(name);
	}

	public synchronized void addAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void write(Message message) {
		try {
			OutputStream os = socket.getOutputStream();
			// Locking on the stream keeps writes from several threads from interleaving their
			// bytes.
			synchronized (os) {
				os.write(message.getContent());
				os.flush();
			}
		} catch (IOException e) {
			// Closing the socket after a failed write also ends the reader thread's read, which
			// triggers the server's session cleanup.
			close();
		}
	}

	void close() {
		try {
			// Errors on close are ignored; close may run both here and from the server's cleanup.
			socket.close();
		} catch (IOException e) {
		}
	}
}
