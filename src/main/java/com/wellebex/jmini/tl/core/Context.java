/*
 * Wraps Beetl's render context for Function and ByteSupportTag; variables come from its global
 * bindings.
 */
package com.wellebex.jmini.tl.core;

/**
 * 当前渲染模板的上下文
 */
public class Context {
	private org.beetl.core.Context ctx;

	public Context(org.beetl.core.Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * 模板中绑定在该名称下的变量
	 */
	public Object getVar(String name) {
		return ctx.getGlobal(name);
	}
}
