/*
 * A template-callable function; GroupTemplate adapts it to Beetl with a wrapped Context.
 */
package com.wellebex.jmini.tl.core;

/**
 * 模板中可调用的函数
 */
public interface Function {
	Object call(Object[] paras, Context ctx);
}
