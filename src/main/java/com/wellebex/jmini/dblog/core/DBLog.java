/*
 * Wraps the Parser chosen for one SQL statement and keeps per-thread key/value params, such as the
 * operator user and IP, for logging. getLog trims and lowercases the SQL before Parser.getInstanse
 * picks a parser. check returns false when no parser was found, while isBefore, needBackup and
 * logToDB assume one is present.
 */
package com.wellebex.jmini.dblog.core;

import com.wellebex.jmini.dblog.parser.Parser;

import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

public class DBLog {
	public static String OP_USER = "OP_USER";
	public static String OP_IP = "OP_IP";
	private static ThreadLocal<Map<String, String>> params = new ThreadLocal<>();

	public static void setParams(String k, String v) {
		Map<String, String> map = params.get();
		if (map == null) {
			map = new HashMap<>();
			params.set(map);
		}
		map.put(k, v);
	}

	public static String getParams(String k) {
		Map<String, String> map = params.get();
		if (map == null) {
			// A missing map and a missing key both read as the empty string, never null.
			return "";
		}
		String v = map.get(k);
		return v == null ? "" : v;
	}

	public static DBLog getLog(String sql) {
		return new DBLog(sql);
	}

	public boolean check() {
		if (parser == null) {
			return false;
		}
		return parser.check();
	}

	public boolean isBefore() {
		return parser.isBefore();
	}

	public boolean needBackup() {
		return parser.needBackup();
	}

	public void logToDB(PreparedStatement pre, Object[] v, boolean isBackup) {

		parser.log(pre, v, isBackup);
	}

	private Parser parser;

	private DBLog(String sql) {
		sql = sql.trim().toLowerCase();
		parser = Parser.getInstanse(sql);

	}

}
