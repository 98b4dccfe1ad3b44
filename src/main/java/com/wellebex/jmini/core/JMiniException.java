/*
 * The constructor discards both errorCode and message, so neither is kept in the exception.
 */
package com.wellebex.jmini.core;

public class JMiniException extends Exception {
	public JMiniException(int errorCode, String message) {

	}
}
