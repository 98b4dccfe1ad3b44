/*
 * Holds the listening address, the protocol handler and the message handler for a socket server.
 * start hands this object to IoServerImpl.bind, which reads the three values once, so every setter
 * must be called before start.
 */
package com.wellebex.jmini.socket.core;

import com.wellebex.jmini.socket.impl.IoServerImpl;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * 服务器配置：地址、协议与消息处理
 */
public class Configure {
	private InetSocketAddress address;
	/**
	 * May stay null, in which case the server passes raw byte chunks to the IoHandler.
	 */
	private ProtocolHandler protocolHandler;
	private IoHandler ioHandler;

	public void setAddress(InetSocketAddress address) {
		this.address = address;
	}

	public void setProtocolHandler(ProtocolHandler protocolHandler) {
		this.protocolHandler = protocolHandler;
	}

	public void setIoHandler(IoHandler ioHandler) {
		this.ioHandler = ioHandler;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public ProtocolHandler getProtocolHandler() {
		return protocolHandler;
	}

	public IoHandler getIoHandler() {
		return ioHandler;
	}

	/**
	 * 绑定地址，在后台开始服务后返回
	 */
	public void start(IoServerImpl server) throws IOException {
		// Returns once the socket is bound; connections are accepted on a daemon thread.
		server.bind(this);
	}
}
