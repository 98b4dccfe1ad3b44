/*
 * A connection as handlers see it: an id, named attributes and message writing.
 */
package com.wellebex.jmini.socket.core;

/**
 * 客户端连接会话
 */
public interface IoSession {
	long getId();

	Object getAttribute(String name);

	void addAttribute(String name, Object value);

	/**
	 * 发送消息的内容
	 */
	void write(Message message);
}
