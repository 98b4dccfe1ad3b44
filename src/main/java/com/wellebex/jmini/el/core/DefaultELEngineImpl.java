/*
 * Evaluates an expression string with one shared JexlEngine, using the given map as the JEXL
 * variable context.
 */
package com.wellebex.jmini.el.core;

import java.util.Map;

import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;

/**
 * Evaluates expressions with commons-jexl.
 */
public class DefaultELEngineImpl implements JMiniELParser {

	private JexlEngine engine = new JexlEngine();

	@Override
	public Object eval(String expression, Map<String, Object> vars) {
		// The expression is parsed again on every call; names in it resolve to entries of vars.
		return engine.createExpression(expression).evaluate(new MapContext(vars));
	}

}
