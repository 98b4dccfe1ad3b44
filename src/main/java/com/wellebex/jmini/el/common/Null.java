/*
 * Empty marker type; ELContext.NULL is a shared instance of it.
 */
package com.wellebex.jmini.el.common;

public class Null {

}
