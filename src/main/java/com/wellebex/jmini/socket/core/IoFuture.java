package com.wellebex.jmini.socket.core;

/**
 * 会话关闭的结果
 */
public class IoFuture {
}
