/*
 * Runs SQL statements defined in a module's database configuration. Each child tag of that
 * configuration becomes a template keyed by the tag name. Before a call runs, its template is
 * rendered with the caller's parameters bound as "entry". The rendered SQL and the same parameter
 * map then go to an IDBSession from DBSessionFactory, chosen by the data source named on the tag,
 * else the module's own, else the factory default. The *BySql methods skip the lookup and
 * rendering and run the given SQL as is.
 */
package com.wellebex.jmini.framework.service.db;

import com.wellebex.jmini.framework.core.Module;
import com.wellebex.jmini.tl.core.GroupTemplate;
import com.wellebex.jmini.tl.core.JMiniException;
import com.wellebex.jmini.tl.core.Template;
import com.wellebex.jmini.xml.Attribute;
import com.wellebex.jmini.xml.Tag;
import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.impl.db.session.DBSessionFactory;
import com.wellebex.jres.interfaces.db.session.IDBSession;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class DefaultDBSession implements DBSession{
	
	/**
	 * One template engine, shared by every instance and rooted at the classpath root, renders all
	 * statement templates.
	 */
	private static GroupTemplate tpl;
	protected Module module;
	static{
		try {
			// Decoding the resource path turns escapes such as %20 back into real characters, so
			// the File names the directory that exists on disk.
			tpl = new GroupTemplate(new File(URLDecoder.decode(DefaultDBSession.class.getResource("/").getPath(),"utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tpl.enableHtmlTagSupport("#", "tags");
		tpl.setCharset("UTF-8");
		// Sets the delimiters that the SQL text in the configuration tags is written with.
		tpl.config("#", "#", "#{", "}");
	}
	
	// sql id -> { "sql": template text, plus the tag's attributes such as "dataSource" }
	private Map<String,Map<String,String>> sqls = new HashMap<String, Map<String,String>>();
	private Tag dbConfig;
	
	/**
	 * A later tag with the same name replaces an earlier one. Attributes are stored after the tag
	 * text, so an attribute named "sql" would replace that text.
	 */
	public DefaultDBSession( Module module ) {
		this.module = module;
		dbConfig = module.getDBConfig();
		// Without a database configuration no statements are registered, and every id-based call
		// then fails with a NullPointerException in getSql.
		if( dbConfig != null ){
			Tag[] tags = dbConfig.getChilds();
			for( Tag tag : tags ){
				Map<String,String> map = new HashMap<String, String>();
				map.put("sql", tag.getValue());
				Attribute[] attributes = tag.getAttributes();
				if( attributes != null ){
					for( Attribute attribute : attributes ){
						map.put(attribute.getName(), attribute.getValue());
					}
				}
				sqls.put(tag.getName(), map);
			}
		}
		
	}
	
	@Override
	public void insert(Map<String, Object> paramsMap) throws SQLException {
		// Runs whichever statement is registered under the id "insert", against the data source
		// that tag names.
		exeSql(getSql("insert", paramsMap),paramsMap, getDefaultDataSource("insert"));
	}

	@Override
	public void update(Map<String, Object> paramsMap) throws SQLException {
		exeSql(getSql("update", paramsMap),paramsMap, getDefaultDataSource("update"));
	}

	@Override
	public void delete(Map<String, Object> paramsMap) throws SQLException {
		exeSql(getSql("delete", paramsMap),paramsMap, getDefaultDataSource("delete"));
	}

	@Override
	public List<Map<String, Object>> query(Map<String, Object> paramsMap) throws SQLException {
		return querySql(getSql("query", paramsMap),paramsMap, getDefaultDataSource("query"));
	}

	@Override
	public Page queryForPage(Map<String, Object> paramsMap)
			throws SQLException {
		return querySqlForPage(getSql("query", paramsMap),paramsMap, getDefaultDataSource("query"));
	}

	@Override
	public Map<String, Object> find(Map<String, Object> paramsMap) throws SQLException {
		List<Map<String, Object>> list = querySql(getSql("find", paramsMap),paramsMap, getDefaultDataSource("find"));
		// Only the first row counts; an empty result gives null, and any further rows are dropped.
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public void execute(String sqlId, Map<String, Object> paramsMap) throws SQLException {
		// Goes through the public executeBySql, so a subclass that overrides it also changes this
		// method.
		executeBySql(getSql(sqlId, paramsMap),paramsMap, getDefaultDataSource(sqlId));
	}

	@Override
	public List<Map<String, Object>> executeQuery(String sqlId,
			Map<String, Object> paramsMap) throws SQLException {
		return querySql(getSql(sqlId, paramsMap),paramsMap, getDefaultDataSource(sqlId));
	}

	@Override
	public Page executeQueryForPage(String sqlId,
			Map<String, Object> paramsMap) throws SQLException {
		return querySqlForPage(getSql(sqlId, paramsMap),paramsMap, getDefaultDataSource(sqlId));
	}

	@Override
	public void executeBySql(String sql, Map<String, Object> paramsMap,
			String dataSource) throws SQLException {
		exeSql(sql, paramsMap, dataSource);
	}

	@Override
	public List<Map<String, Object>> executeQueryBySql(String sql,
			Map<String, Object> paramsMap, String dataSource) throws SQLException {
		return querySql(sql, paramsMap, dataSource);
	}

	@Override
	public Page executeQueryBySqlForPage(String sql,
			Map<String, Object> paramsMap, String dataSource) throws SQLException {
		return querySqlForPage(sql, paramsMap, dataSource);
	}
	
	/**
	 * An unknown id throws a NullPointerException here. Rendering errors are wrapped in
	 * SQLException so callers deal with a single exception type.
	 */
	private String getSql( String sqlId, Map<String, Object> paramsMap ) throws SQLException{
		String sql = sqls.get(sqlId).get("sql");
		Template t = tpl.getStringTemplate(sql);
		t.set("entry", paramsMap);
		try {
			return t.getTextAsString();
		} catch (IOException e) {
			e.printStackTrace();
			throw new SQLException(e);
		} catch (JMiniException e) {
			e.printStackTrace();
			throw new SQLException(e);
		}
	}
	
	private void exeSql( String sql, Map<String, Object> paramsMap, String dataSource ) throws SQLException{
		IDBSession session = getSession(dataSource);
		// The parameter map goes along with the rendered text, so the session can still bind
		// values the template left in place.
		session.executeByMap(sql, paramsMap);
	}
	
	private List<Map<String, Object>> querySql( String sql, Map<String, Object> paramsMap, String dataSource ) throws SQLException{
		IDBSession session = getSession(dataSource);
		IDataset dataset = session.getDataSetByMap(sql, paramsMap);
		return DatasetService.getDefaultInstance().transformToListMap(dataset);
	}
	
	/**
	 * Page size defaults to 10 and page number to 1, giving offset 0. For example, limit "20" with
	 * pageNum "3" gives offset (3-1)*20 = 40 and reads 20 rows.
	 */
	private Page querySqlForPage(String sql, Map<String, Object> paramsMap,
			String dataSource) throws SQLException {
		// page size defaults to 10, page number to 1
		int pageSize = 10;
		int page = 1;
		Object limit = paramsMap.get("limit");
		Object pageNum = paramsMap.get("pageNum");
		// Both values must be Strings when present; any other type throws ClassCastException, and
		// non-numeric text throws NumberFormatException.
		if(limit!=null)
			pageSize=Integer.parseInt((String)limit);
		if(pageNum!=null){
			page=Integer.parseInt((String)pageNum);
		}
		IDBSession session = getSession(dataSource);
		IDataset dataset = session.getDataSetByMapForPage(sql, (page-1)*pageSize, pageSize, paramsMap);
		return new Page(dataset);
	}
	
	private IDBSession getSession( String dataSource ){
		// A null name, such as a module with no data source set, falls back to the factory's
		// default session.
		if( dataSource == null ) return DBSessionFactory.getSession();
		else return DBSessionFactory.getSession(dataSource);
	}
	
	private String getDefaultDataSource( String sqlId ){
		// A dataSource attribute on the statement's tag takes precedence over the module's
		// setting.
		String dataSource = sqls.get(sqlId).get("dataSource");
		if( dataSource == null ) dataSource = module.getDataSource();
		return dataSource;
	}
	
	/**
	 * Call this before the statements and endTransaction afterwards, using the same data source
	 * name for both.
	 */
	public void beginTransaction( String dataSource ) throws SQLException{
		IDBSession session = getSession(dataSource);
		session.beginTransaction();
	}
	
	public void endTransaction( String dataSource ) throws SQLException{
		IDBSession session = getSession(dataSource);
		session.endTransaction();
	}

	@Override
	public ResultSet queryBySql(String sql, Map<String, Object> paramsMap,
			String dataSource) throws SQLException {
		IDBSession session = getSession(dataSource);
		return session.getResultSetByMap(sql, paramsMap);
	}
	
}
