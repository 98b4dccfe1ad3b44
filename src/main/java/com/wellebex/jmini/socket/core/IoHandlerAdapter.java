/*
 * Implements each IoHandler callback as a no-op, so subclasses override only what they need.
 */
package com.wellebex.jmini.socket.core;

/**
 * IoHandler的空实现
 */
public abstract class IoHandlerAdapter implements IoHandler {
	public void messageReceived(IoSession session, Message msg) {
	}

	public void messageReceived(IoSession session, byte[] msgdata) {
	}

	public void ioSessionClosed(IoFuture future) {
	}
}
