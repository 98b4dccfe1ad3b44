/*
 * Declares map-based database access in three styles: fixed statements for insert, update, delete,
 * query and find; statements chosen by an id; and raw SQL with an explicit data source. Every
 * method takes its parameters as a name-to-value map.
 */
package com.wellebex.jmini.framework.service.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface DBSession {
	
	void insert(Map<String, Object> paramsMap) throws SQLException;
	
	void update( Map<String, Object> paramsMap ) throws SQLException;
	
	void delete( Map<String, Object> paramsMap ) throws SQLException;
	
	List<Map<String, Object>> query( Map<String, Object> paramsMap ) throws SQLException;
	
	/**
	 * Returns one page of rows together with the total row count.
	 */
	Page queryForPage( Map<String, Object> paramsMap ) throws SQLException;
	
	Map<String, Object> find(Map<String, Object> paramsMap) throws SQLException;
	
	void execute( String sqlId, Map<String, Object> paramsMap ) throws SQLException;
	
	List<Map<String, Object>> executeQuery( String sqlId, Map<String, Object> paramsMap ) throws SQLException;
	
	Page executeQueryForPage( String sqlId, Map<String, Object> paramsMap ) throws SQLException;
	
	void executeBySql( String sql, Map<String, Object> paramsMap, String dataSource ) throws SQLException;
	
	List<Map<String, Object>> executeQueryBySql( String sql, Map<String, Object> paramsMap, String dataSource ) throws SQLException;
	
	Page executeQueryBySqlForPage( String sql, Map<String, Object> paramsMap, String dataSource ) throws SQLException;
	
	/**
	 * Unlike the other query methods, this hands back the raw JDBC result set rather than
	 * converting the rows to maps.
	 */
	ResultSet queryBySql( String sql, Map<String, Object> paramsMap, String dataSource ) throws SQLException;
	

}
