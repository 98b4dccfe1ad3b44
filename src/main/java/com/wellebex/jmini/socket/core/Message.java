/*
 * A message; getContent holds the exact bytes that IoSession.write sends.
 */
package com.wellebex.jmini.socket.core;

/**
 * 消息
 */
public interface Message {
	byte[] getContent();
}
