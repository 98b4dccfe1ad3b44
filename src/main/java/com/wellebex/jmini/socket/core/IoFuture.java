package com.wellebex.jmini.socket.core;

/**
 * 会话关闭的结果
 */
public class IoFuture {
	private IoSession session;

	public IoFuture(IoSession session) {
		this.session = session;
	}

	public IoSession getSession() {
		return session;
	}
}
