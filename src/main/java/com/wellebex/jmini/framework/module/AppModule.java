package com.wellebex.jmini.framework.module;

/**
 * jmini模块
 *
 */
public class AppModule {

}
