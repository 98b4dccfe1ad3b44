package com.wellebex.jmini.framework.core;

/**
 * 页面
 */
public interface Page {

}
