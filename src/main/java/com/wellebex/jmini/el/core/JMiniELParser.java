package com.wellebex.jmini.el.core;

import java.util.Map;

/**
 * Evaluates an expression over named variables.
 */
public interface JMiniELParser {

	/**
	 * Names in the expression resolve against vars; the result is the expression's value.
	 */
	Object eval(String expression, Map<String, Object> vars);

}
