/*
 * Wraps a JDBC Connection and forwards every call to it unchanged, except that each of the six
 * prepareStatement overloads returns a LogPreparedStatement built from the real statement plus its
 * SQL text. Statements from createStatement and callable statements from prepareCall come back
 * unwrapped, so SQL run through them bypasses LogPreparedStatement. Transactions, savepoints,
 * settings and close all act directly on the inner connection. The wrapper holds no state beyond
 * that connection.
 */
package com.wellebex.jmini.dblog.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection wrapper handed out by DBDriverCore: every call goes to the real connection, and
 * prepared statements are wrapped so that their executions are logged.
 */
public class LogConnection implements Connection {

	/**
	 * The real connection, set once in the constructor; every method below reaches the database
	 * only through it.
	 */
	private Connection conn;

	public LogConnection(Connection conn) {
		this.conn = conn;
	}

	/**
	 * Returned as is, not wrapped, so SQL executed through this statement does not pass through
	 * LogPreparedStatement.
	 */
	@Override
	public Statement createStatement() throws SQLException {
		return conn.createStatement();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// The SQL text is handed to the wrapper next to the real statement, since a
		// PreparedStatement does not expose the text it was prepared from.
		return new LogPreparedStatement(conn.prepareStatement(sql), sql);
	}

	/**
	 * Callable statements are not wrapped, so stored procedure calls bypass LogPreparedStatement
	 * just like plain statements.
	 */
	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		return conn.prepareCall(sql);
	}

	@Override
	public String nativeSQL(String a) throws SQLException {
		return conn.nativeSQL(a);
	}

	@Override
	public void setAutoCommit(boolean a) throws SQLException {
		conn.setAutoCommit(a);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return conn.getAutoCommit();
	}

	/**
	 * Commit and rollback go straight to the inner connection. Wrapped statements share its
	 * transaction, because they were prepared on that same connection.
	 */
	@Override
	public void commit() throws SQLException {
		conn.commit();
	}

	@Override
	public void rollback() throws SQLException {
		conn.rollback();
	}

	@Override
	public void close() throws SQLException {
		// Closing the wrapper closes the real connection; the wrapper keeps nothing else to
		// release.
		conn.close();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return conn.isClosed();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		return conn.getMetaData();
	}

	@Override
	public void setReadOnly(boolean a) throws SQLException {
		conn.setReadOnly(a);
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return conn.isReadOnly();
	}

	@Override
	public void setCatalog(String a) throws SQLException {
		conn.setCatalog(a);
	}

	@Override
	public String getCatalog() throws SQLException {
		return conn.getCatalog();
	}

	@Override
	public void setTransactionIsolation(int a) throws SQLException {
		conn.setTransactionIsolation(a);
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return conn.getTransactionIsolation();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return conn.getWarnings();
	}

	@Override
	public void clearWarnings() throws SQLException {
		conn.clearWarnings();
	}

	@Override
	public Statement createStatement(int a, int b) throws SQLException {
		return conn.createStatement(a, b);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int b, int c) throws SQLException {
		// b and c, the result set type and concurrency, go to the real connection; the wrapper
		// keeps only the SQL text.
		return new LogPreparedStatement(conn.prepareStatement(sql, b, c), sql);
	}

	@Override
	public CallableStatement prepareCall(String sql, int b, int c) throws SQLException {
		return conn.prepareCall(sql, b, c);
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return conn.getTypeMap();
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> a) throws SQLException {
		conn.setTypeMap(a);
	}

	@Override
	public void setHoldability(int a) throws SQLException {
		conn.setHoldability(a);
	}

	@Override
	public int getHoldability() throws SQLException {
		return conn.getHoldability();
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return conn.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String a) throws SQLException {
		return conn.setSavepoint(a);
	}

	@Override
	public void rollback(Savepoint a) throws SQLException {
		conn.rollback(a);
	}

	@Override
	public void releaseSavepoint(Savepoint a) throws SQLException {
		conn.releaseSavepoint(a);
	}

	@Override
	public Statement createStatement(int a, int b, int c) throws SQLException {
		return conn.createStatement(a, b, c);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int b, int c, int d) throws SQLException {
		// Same as the three-int overload of the driver, with d as the holdability; the result is
		// wrapped like the other prepareStatement overloads.
		return new LogPreparedStatement(conn.prepareStatement(sql, b, c, d), sql);
	}

	@Override
	public CallableStatement prepareCall(String sql, int b, int c, int d) throws SQLException {
		return conn.prepareCall(sql, b, c, d);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int b) throws SQLException {
		return new LogPreparedStatement(conn.prepareStatement(sql, b), sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] b) throws SQLException {
		// b lists the indexes of the generated key columns to return.
		return new LogPreparedStatement(conn.prepareStatement(sql, b), sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] b) throws SQLException {
		// b lists the names of the generated key columns to return.
		return new LogPreparedStatement(conn.prepareStatement(sql, b), sql);
	}

	@Override
	public Clob createClob() throws SQLException {
		return conn.createClob();
	}

	@Override
	public Blob createBlob() throws SQLException {
		return conn.createBlob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return conn.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return conn.createSQLXML();
	}

	@Override
	public boolean isValid(int a) throws SQLException {
		return conn.isValid(a);
	}

	/**
	 * Declared with SQLClientInfoException, as the Connection interface requires for both
	 * setClientInfo overloads.
	 */
	@Override
	public void setClientInfo(String a, String b) throws SQLClientInfoException {
		conn.setClientInfo(a, b);
	}

	@Override
	public void setClientInfo(Properties a) throws SQLClientInfoException {
		conn.setClientInfo(a);
	}

	@Override
	public String getClientInfo(String a) throws SQLException {
		return conn.getClientInfo(a);
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return conn.getClientInfo();
	}

	@Override
	public Array createArrayOf(String a, Object[] b) throws SQLException {
		return conn.createArrayOf(a, b);
	}

	@Override
	public Struct createStruct(String a, Object[] b) throws SQLException {
		return conn.createStruct(a, b);
	}

	@Override
	public void setSchema(String a) throws SQLException {
		conn.setSchema(a);
	}

	@Override
	public String getSchema() throws SQLException {
		return conn.getSchema();
	}

	@Override
	public void abort(Executor a) throws SQLException {
		conn.abort(a);
	}

	@Override
	public void setNetworkTimeout(Executor a, int b) throws SQLException {
		conn.setNetworkTimeout(a, b);
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return conn.getNetworkTimeout();
	}

	/**
	 * Delegates straight to the inner connection, so the answer is the inner connection's and does
	 * not consider this wrapper class.
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return conn.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return conn.isWrapperFor(iface);
	}
}
