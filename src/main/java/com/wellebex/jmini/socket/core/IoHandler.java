/*
 * Callbacks from IoServerImpl: one messageReceived overload per message, then ioSessionClosed.
 */
package com.wellebex.jmini.socket.core;

/**
 * 处理收到的消息：有协议时收到Message，无协议时收到原始字节
 */
public interface IoHandler {
	void messageReceived(IoSession session, Message msg);

	void messageReceived(IoSession session, byte[] msgdata);

	void ioSessionClosed(IoFuture future);
}
