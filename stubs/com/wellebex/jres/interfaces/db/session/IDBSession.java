/*
 * Stand-in for the jres platform's IDBSession (the platform is served by no registry).
 * SQL names its values as :name; they are bound from the map as JDBC parameters.
 */
package com.wellebex.jres.interfaces.db.session;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public interface IDBSession {

	int executeByMap(String sql, Map<String, Object> params) throws SQLException;

	IDataset getDataSetByMap(String sql, Map<String, Object> params) throws SQLException;

	/**
	 * The records from start (0-based), at most limit of them, with the total count of the query.
	 */
	IDataset getDataSetByMapForPage(String sql, int start, int limit, Map<String, Object> params)
			throws SQLException;

	ResultSet getResultSetByMap(String sql, Map<String, Object> params) throws SQLException;

	void beginTransaction() throws SQLException;

	/**
	 * Commits the transaction begun on this session.
	 */
	void endTransaction() throws SQLException;
}
