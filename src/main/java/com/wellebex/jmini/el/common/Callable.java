/*
 * Generic call taking any number of P parameters and returning an R.
 */
package com.wellebex.jmini.el.common;

public interface Callable<R, P> {

	R call(P...params);
	
}
