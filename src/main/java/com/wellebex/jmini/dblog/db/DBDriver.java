/*
 * Loading this class prints a startup message and registers the proxy driver once through
 * initMethod.
 */
package com.wellebex.jmini.dblog.db;

public class DBDriver extends DBDriverCore {

	static {
		System.out.println("日志代理 启动");
		initMethod(null);
	}

}
