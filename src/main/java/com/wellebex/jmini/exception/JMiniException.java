package com.wellebex.jmini.exception;

/**
 * jmini异常
 */
public class JMiniException extends Exception{

	
}
