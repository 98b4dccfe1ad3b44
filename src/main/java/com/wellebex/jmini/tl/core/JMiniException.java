/*
 * A checked exception whose cause is the template rendering failure.
 */
package com.wellebex.jmini.tl.core;

/**
 * 模板渲染异常
 */
public class JMiniException extends Exception {
	private static final long serialVersionUID = 1L;

	public JMiniException(Throwable cause) {
		super(cause);
	}
}
