/*
 * Extracts one message from buffered bytes; returning null means more data is needed.
 */
package com.wellebex.jmini.socket.core;

import java.nio.ByteBuffer;

/**
 * 协议：从收到的数据中取出一条完整的消息，数据不完整时返回null
 */
public interface ProtocolHandler {
	Message onData(ByteBuffer data, IoSession session);
}
