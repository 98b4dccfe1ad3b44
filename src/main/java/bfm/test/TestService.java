/*
 * Exposes service methods that each take the request parameter map and pass it to the DBSession or
 * RemoteService field, returning either the same map after a write or whatever the session
 * returns. The class never assigns its three fields itself, so every method relies on them being
 * filled from outside before it is called.
 */
package bfm.test;

import com.wellebex.jmini.framework.service.annotation.JMiniDB;
import com.wellebex.jmini.framework.service.annotation.JMiniMoudule;
import com.wellebex.jmini.framework.service.annotation.JMiniRemote;
import com.wellebex.jmini.framework.service.annotation.JMiniService;
import com.wellebex.jmini.framework.service.db.DBSession;
import com.wellebex.jmini.framework.service.db.Page;
import com.wellebex.jmini.framework.service.remote.RemoteService;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 示例服务：/bfm/test/TestService.<方法>.jservice
 */
public class TestService {

	/**
	 * Read only by config, which returns it under the key "title".
	 */
	@JMiniMoudule(tagName = "title")
	private String title;

	@JMiniDB
	private DBSession db;

	@JMiniRemote
	private RemoteService remote;

	@JMiniService
	public Object insert(Map<String, Object> params) throws SQLException {
		// The same map is returned, so the caller gets the parameters back as they stand after
		// db.insert.
		db.insert(params);
		return params;
	}

	@JMiniService
	public Object update(Map<String, Object> params) throws SQLException {
		db.update(params);
		return params;
	}

	@JMiniService
	public Object delete(Map<String, Object> params) throws SQLException {
		db.delete(params);
		return params;
	}

	@JMiniService
	public List<Map<String, Object>> query(Map<String, Object> params) throws SQLException {
		return db.query(params);
	}

	@JMiniService
	public Page queryForPage(Map<String, Object> params) throws SQLException {
		return db.queryForPage(params);
	}

	@JMiniService
	public Map<String, Object> find(Map<String, Object> params) throws SQLException {
		return db.find(params);
	}

	@JMiniService
	public Object rename(Map<String, Object> params) throws SQLException {
		// "rename" names the statement that execute runs with these parameters; like the other
		// write methods, it echoes the map back.
		db.execute("rename", params);
		return params;
	}

	/**
	 * 数据修改日志（base_biz_log）
	 */
	@JMiniService
	public List<Map<String, Object>> log(Map<String, Object> params) throws SQLException {
		// Runs the query named "log" and returns its rows unchanged.
		return db.executeQuery("log", params);
	}

	/**
	 * The extra parameter x is declared in the annotation as "request,x"; the result is an
	 * immutable one-entry map under the key "x".
	 */
	@JMiniService(parameters = { "request,x" })
	public Map<String, Object> echo(Map<String, Object> params, Object x) {
		return Collections.singletonMap("x", x);
	}

	@JMiniService
	public List<Map<String, Object>> remote(Map<String, Object> params) throws Exception {
		// Sends the map under the name "remote" and returns the list of maps that comes back.
		return remote.sendAndReceive("remote", params);
	}

	@JMiniService
	public Map<String, Object> config(Map<String, Object> params) {
		// The explicit type arguments make the result a Map<String, Object> rather than a
		// Map<String, String>. singletonMap accepts a null title.
		return Collections.<String, Object>singletonMap("title", title);
	}
}
