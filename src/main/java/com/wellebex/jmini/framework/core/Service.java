package com.wellebex.jmini.framework.core;

/**
 * 服务
 */
public interface Service {

}
