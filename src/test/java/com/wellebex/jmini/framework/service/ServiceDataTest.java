/*
 * Runs service calls by dotted name through ServiceFactory.execute, and direct DefaultDBSession
 * calls on module bfm.test. These check insert, update, find, rename, delete, paging, name
 * filtering and transaction visibility. Each data test deletes the rows it adds, and the tests use
 * separate ids (1 and 2, 10 to 12, 20) so one test's rows never reach another's counts. The last
 * two tests check the JSON error answer built by Out and the fields that ServiceLoader fills in
 * RemoteFirstService.
 */
package com.wellebex.jmini.framework.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import bfm.test.RemoteFirstService;

import com.wellebex.jmini.core.JMiniFramework;
import com.wellebex.jmini.framework.service.annotation.ServiceLoader;
import com.wellebex.jmini.framework.service.core.ServiceFactory;
import com.wellebex.jmini.framework.service.db.DefaultDBSession;
import com.wellebex.jmini.framework.service.db.Page;
import com.wellebex.jmini.framework.service.json.Out;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.jupiter.api.Test;

/**
 * The data job through the example service bfm.test.TestService, and the rules it rests on.
 */
public class ServiceDataTest {

	/**
	 * Turns name, value pairs into a map. An odd count fails with ArrayIndexOutOfBoundsException
	 * at the last key.
	 */
	private static Map<String, Object> params(String... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			map.put(pairs[i], pairs[i + 1]);
		return map;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> query(String... pairs) {
		return (List<Map<String, Object>>) ServiceFactory.execute("bfm.test.TestService.query", params(pairs));
	}

	@Test
	@SuppressWarnings("unchecked")
	void changesAndQueriesThroughExampleService() {
		ServiceFactory.execute("bfm.test.TestService.insert", params("id", "1", "name", "a"));
		ServiceFactory.execute("bfm.test.TestService.insert", params("id", "2", "name", "b"));
		// The expected text fixes both the row order and the column order within each row.
		assertEquals("[{id=1, name=a}, {id=2, name=b}]", query().toString());
		ServiceFactory.execute("bfm.test.TestService.update", params("id", "1", "name", "c"));
		Map<String, Object> found = (Map<String, Object>) ServiceFactory.execute("bfm.test.TestService.find",
				params("id", "1"));
		assertEquals("c", found.get("name"));
		ServiceFactory.execute("bfm.test.TestService.rename", params("name", "c", "newName", "d"));
		// rename looks rows up by the old name c and sets name d.
		assertEquals("d", query("name", "d").get(0).get("name"));
		ServiceFactory.execute("bfm.test.TestService.delete", params("id", "1"));
		// find gives null once the row has been deleted.
		assertNull(ServiceFactory.execute("bfm.test.TestService.find", params("id", "1")));
		ServiceFactory.execute("bfm.test.TestService.delete", params("id", "2"));
	}

	@Test
	void pagesAndFiltersQueries() throws Exception {
		DefaultDBSession db = new DefaultDBSession(JMiniFramework.getModule("bfm.test"));
		for (int i = 10; i < 13; i++)
			db.insert(params("id", "" + i, "name", "p" + i));
		// With limit 2, page 2 of three rows holds only the third row, id 12, while the total
		// count stays 3.
		Page page = db.queryForPage(params("limit", "2", "pageNum", "2"));
		assertEquals(3, page.getTotalCount());
		assertEquals("[{id=12, name=p12}]", page.getListData().toString());
		// Without pageNum the first page comes back, holding two rows.
		assertEquals(2, db.queryForPage(params("limit", "2")).getListData().size());
		assertEquals("[{id=11, name=p11}]", db.query(params("name", "p11")).toString());
		// An empty name does not filter, so all three rows match.
		assertEquals(3, db.query(params("name", "")).size());
		for (int i = 10; i < 13; i++)
			db.delete(params("id", "" + i));
	}

	@Test
	void endedTransactionIsSeenByOtherSessions() throws Exception {
		final DefaultDBSession db = new DefaultDBSession(JMiniFramework.getModule("bfm.test"));
		// The row inserted inside the open transaction must be invisible to a query from another
		// thread until endTransaction runs.
		db.beginTransaction(null);
		db.insert(params("id", "20", "name", "t"));
		assertEquals(0, otherThreadCount(db));
		db.endTransaction(null);
		assertEquals(1, otherThreadCount(db));
		db.delete(params("id", "20"));
	}

	private static int otherThreadCount(final DefaultDBSession db) throws Exception {
		// Runs the query on a new single-thread executor, so it never runs on the test thread that
		// holds the transaction.
		return Executors.newSingleThreadExecutor().submit(() -> db.query(params("name", "t")).size()).get();
	}

	@Test
	void errorAnswerIsJson() throws Exception {
		// An unknown service name makes execute throw IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> ServiceFactory.execute("bfm.test.Nothing.query", params()));
		JsonNode out = new ObjectMapper().readTree(Out.getOut(-1, "", "service not found").toString());
		assertEquals(-1, out.get("returnCode").getIntValue());
		assertEquals("", out.get("errorNo").getTextValue());
		// Quotes inside the error text must survive as valid JSON.
		assertEquals("\"m\" is null", new ObjectMapper().readTree(Out.getOut(-1, "", "\"m\" is null").toString()).get("errorInfo").getTextValue());
		// getOut(null) reports errorNo as the string 0.
		assertEquals("0", new ObjectMapper().readTree(Out.getOut(null).toString()).get("errorNo").getTextValue());
		// Even with code 0, an error number E1 makes the return code -1.
		assertEquals(-1, Out.getOut(0, "E1", "failed").getReturnCode());
		assertThrows(IllegalArgumentException.class, () -> ServiceLoader.getExeObject("bfm.test.Nothing"));
	}

	@Test
	void injectsFieldsDeclaredAfterTheRemoteField() {
		// All three fields must be filled; title gets the same text that TestService.config
		// reports as its title.
		RemoteFirstService service = (RemoteFirstService) ServiceLoader.getExeObject("bfm.test.RemoteFirstService");
		assertNotNull(service.remote);
		assertNotNull(service.db);
		assertEquals("JMini示例", service.title);
	}
}
