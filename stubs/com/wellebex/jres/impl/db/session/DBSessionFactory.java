/*
 * Stand-in for the jres platform's DBSessionFactory (the platform is served by no registry).
 * Data sources come from /jres-datasource.properties: <name>.driver, .url, .user, .password and
 * an optional .schema script run when the data source first opens; "default" names the default
 * one. A session stays with its thread.
 */
package com.wellebex.jres.impl.db.session;

import com.wellebex.jres.interfaces.db.session.IDBSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DBSessionFactory {

	private static Properties settings = new Properties();
	private static ThreadLocal<Map<String, IDBSession>> sessions = new ThreadLocal<Map<String, IDBSession>>();

	static {
		InputStream is = DBSessionFactory.class.getResourceAsStream("/jres-datasource.properties");
		try {
			settings.load(is);
			is.close();
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public static IDBSession getSession() {
		return getSession(settings.getProperty("default"));
	}

	public static IDBSession getSession(String name) {
		Map<String, IDBSession> map = sessions.get();
		if (map == null) {
			map = new HashMap<String, IDBSession>();
			sessions.set(map);
		}
		IDBSession session = map.get(name);
		if (session == null) {
			if (settings.getProperty(name + ".url") == null)
				throw new IllegalArgumentException("unknown data source: " + name);
			session = new JDBCSession(name, settings);
			map.put(name, session);
		}
		return session;
	}
}
