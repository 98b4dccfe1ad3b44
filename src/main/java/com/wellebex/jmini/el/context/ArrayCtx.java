/*
 * Context that also reads values by position and maps a name to its position.
 */
package com.wellebex.jmini.el.context;

public interface ArrayCtx extends ELContext {

	Object get(int i);
	int getIndex(String name);
	
}
