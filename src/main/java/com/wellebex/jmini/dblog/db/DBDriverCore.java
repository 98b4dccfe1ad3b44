package com.wellebex.jmini.dblog.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class DBDriverCore implements Driver {
	protected static boolean initialized = false;
	protected static List<Driver> realDrivers;
	protected Driver real;

	/**
	 * Runs at most once successfully; if it fails, initialized stays false and a later call
	 * retries. The argument is ignored.
	 */
	public synchronized static void initMethod(String spydriver) {
		if (initialized) {
			return;
		}
		try {
			realDrivers = new ArrayList<Driver>();
			DBDriver driver = new DBDriver();
			// The proxy is registered before the real driver is loaded, so deregister() can stop
			// at the proxy when it walks the driver list.
			DriverManager.registerDriver(driver);
			deregister(Config.realDriver);
			// The real driver is taken from Config, so reading Config here also triggers loading
			// of DBLog.xml.
			Driver realDriver = (Driver) forName(Config.realDriver).newInstance();
			driver.setRealDriver(realDriver);
			realDrivers.add(realDriver);

			initialized = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRealDriver(Driver driver) {
		this.real = driver;
	}

	/**
	 * Return a Class object for the given classname, trying the current thread
	 * context classloader first and falling back to Class.forName.
	 * 
	 * @param className
	 *            classname
	 * @return Class object
	 * @throws ClassNotFoundException
	 */
	public static Class<?> forName(String className) throws ClassNotFoundException {
		ClassLoader ctxLoader = null;
		try {
			ctxLoader = Thread.currentThread().getContextClassLoader();
			// The context loader is tried first so drivers on a web application's classpath are
			// found; any failure falls back to this class's loader.
			return Class.forName(className, true, ctxLoader);
		} catch (ClassNotFoundException | SecurityException e) {
			return Class.forName(className);
		}
	}

	/**
	 * Deregisters the drivers of the given class registered before this proxy
	 * driver, so that DriverManager hands connections out through the proxy.
	 */
	private static void deregister(String realname) throws SQLException {
		List<Driver> dereg = new ArrayList<Driver>();
		Enumeration<Driver> e = DriverManager.getDrivers();
		while (e.hasMoreElements()) {
			Driver d = e.nextElement();
			// Only drivers registered ahead of the proxy are collected.
			if (d instanceof DBDriver) {
				break;
			} else if (d.getClass().getName().equals(realname)) {
				dereg.add(d);
			}
		}
		for (Driver d : dereg) {
			DriverManager.deregisterDriver(d);
		}
	}

	public boolean acceptsURL(String url) throws SQLException {
		// Delegates to the bound driver, which initMethod sets on the registered instance; an
		// instance without one first binds the real driver that accepts the URL, as connect does.
		if (real == null) {
			findReal(url);
		}
		return real != null && real.acceptsURL(url);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (real == null) {
			// Binds the first real driver that accepts the URL; if none does, the URL is not
			// this driver's and null is returned.
			findReal(url);
			if (real == null) {
				return null;
			}
		}
		Connection conn = real.connect(url, info);
		if (conn != null) {
			// Every connection handed out is wrapped so its statements can be logged.
			conn = wrapConnection(conn);
		}
		return conn;
	}

	private Connection wrapConnection(Connection conn) {
		return new LogConnection(conn);
	}

	public int getMajorVersion() {
		return real.getMajorVersion();
	}

	public int getMinorVersion() {
		return real.getMinorVersion();
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return real.getPropertyInfo(url, info);
	}

	public boolean jdbcCompliant() {
		return real.jdbcCompliant();
	}

	/***
	 * Picks the first real driver that accepts the URL.
	 */
	protected void findReal(String url) {
		// A driver that throws on acceptsURL is skipped rather than failing the lookup.
		for (Driver driver : realDrivers) {
			try {
				if (!driver.acceptsURL(url)) {
					continue;
				}
				// remember the jdbc driver for later use
				real = driver;
				break;
			} catch (SQLException e) {
				continue;
			}
		}
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return null;
	}
}
