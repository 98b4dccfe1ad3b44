/*
 * Stand-in for the jres platform's database session (the platform is served by no registry),
 * over one JDBC connection of its thread.
 */
package com.wellebex.jres.impl.db.session;

import com.wellebex.jres.common.share.dataset.Dataset;
import com.wellebex.jres.interfaces.db.session.IDBSession;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JDBCSession implements IDBSession {

	private static final Pattern PARAMETER = Pattern.compile("(?<![:\\w]):(\\w+)");
	private static Set<String> opened = new HashSet<String>();

	private String name;
	private Properties settings;
	private Connection connection;

	JDBCSession(String name, Properties settings) {
		this.name = name;
		this.settings = settings;
	}

	public int executeByMap(String sql, Map<String, Object> params) throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public IDataset getDataSetByMap(String sql, Map<String, Object> params) throws SQLException {
		return getDataSetByMapForPage(sql, 0, Integer.MAX_VALUE, params);
	}

	public IDataset getDataSetByMapForPage(String sql, int start, int limit, Map<String, Object> params)
			throws SQLException {
		PreparedStatement ps = prepare(sql, params);
		try {
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			int total = 0;
			while (rs.next()) {
				if (total >= start && total - start < limit) {
					Map<String, Object> record = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= meta.getColumnCount(); i++)
						record.put(meta.getColumnLabel(i).toLowerCase(), rs.getObject(i));
					records.add(record);
				}
				total++;
			}
			return new Dataset(records, total);
		} finally {
			ps.close();
		}
	}

	public ResultSet getResultSetByMap(String sql, Map<String, Object> params) throws SQLException {
		return prepare(sql, params).executeQuery();
	}

	public void beginTransaction() throws SQLException {
		connection().setAutoCommit(false);
	}

	public void endTransaction() throws SQLException {
		connection().commit();
		connection().setAutoCommit(true);
	}

	private PreparedStatement prepare(String sql, Map<String, Object> params) throws SQLException {
		List<String> names = new ArrayList<String>();
		Matcher m = PARAMETER.matcher(sql);
		StringBuffer jdbcSql = new StringBuffer();
		while (m.find()) {
			names.add(m.group(1));
			m.appendReplacement(jdbcSql, "?");
		}
		m.appendTail(jdbcSql);
		PreparedStatement ps = connection().prepareStatement(jdbcSql.toString());
		for (int i = 0; i < names.size(); i++)
			ps.setObject(i + 1, params == null ? null : params.get(names.get(i)));
		return ps;
	}

	private Connection connection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			try {
				Class.forName(settings.getProperty(name + ".driver"));
			} catch (ClassNotFoundException e) {
				throw new SQLException(e);
			}
			connection = DriverManager.getConnection(settings.getProperty(name + ".url"),
					settings.getProperty(name + ".user"), settings.getProperty(name + ".password", ""));
			synchronized (opened) {
				if (opened.add(name))
					runSchema();
			}
		}
		return connection;
	}

	private void runSchema() throws SQLException {
		String schema = settings.getProperty(name + ".schema");
		if (schema == null)
			return;
		InputStream is = JDBCSession.class.getResourceAsStream(schema);
		if (is == null)
			throw new SQLException("schema not found: " + schema);
		String script = new Scanner(is, "UTF-8").useDelimiter("\\A").next();
		try {
			is.close();
		} catch (IOException e) {
			throw new SQLException(e);
		}
		Statement st = connection.createStatement();
		try {
			for (String statement : script.split(";"))
				if (statement.trim().length() > 0)
					st.execute(statement);
		} finally {
			st.close();
		}
	}
}
