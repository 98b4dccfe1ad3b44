package com.wellebex.jmini.el.context;

/**
 * A variable held by an ELContext.
 */
public class Var {

}
