/*
 * Expression variable context: values and Var objects by name, plus a shared Null marker.
 */
package com.wellebex.jmini.el.context;

import com.wellebex.jmini.el.common.Null;

public interface ELContext {

	public static final Null NULL = new Null();
	
	Object get(String name);
	
	void set(String name, Object value);
	
	Var getVar(String name);
	
	void setVar(Var v);
}
