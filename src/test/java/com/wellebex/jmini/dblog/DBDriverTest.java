/*
 * Checks that connections obtained through DriverManager come back as LogConnection. It also
 * checks that inserts, updates and deletes on listed tables leave rows in base_biz_log, while
 * other statements and tables run unlogged. All tests share one connection to a named in-memory H2
 * database. Rows and log entries therefore persist from test to test, and each test uses its own
 * ids (1, 2, 3, 4 to 6, 8) so its log counts stay exact. The log helper finds entries by the XML
 * key text stored in op_data_pk.
 */
package com.wellebex.jmini.dblog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellebex.jmini.dblog.core.DBLog;
import com.wellebex.jmini.dblog.db.DBDriver;
import com.wellebex.jmini.dblog.db.LogConnection;
import com.wellebex.jmini.dblog.db.LogPreparedStatement;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The change log through DriverManager, with H2 registered before the proxy.
 */
public class DBDriverTest {

	/**
	 * The single connection used by every test.
	 */
	private static Connection conn;

	@BeforeAll
	static void open() throws Exception {
		Class.forName("org.h2.Driver");
		DriverManager.getDrivers();
		Class.forName("com.wellebex.jmini.dblog.db.DBDriver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database for as long as the JVM runs, so the
		// tables are not dropped when connections close.
		conn = DriverManager.getConnection("jdbc:h2:mem:dblog;DB_CLOSE_DELAY=-1", "sa", "");
		Statement st = conn.createStatement();
		st.execute("create table bfm_user(id int primary key, name varchar(50))");
		st.execute("create table other(id int primary key, name varchar(50))");
		// op_data_pk holds the primary key as XML, and the log helper searches by it.
		st.execute("create table base_biz_log(log_id varchar(36), op_ip varchar(50), op_date varchar(20),"
				+ " op_user varchar(50), op_type varchar(10), op_sql varchar(1000), op_data varchar(4000),"
				+ " op_table varchar(50), op_data_pk varchar(200), op_module varchar(50))");
		st.close();
	}

	/**
	 * Binds the values by position starting at 1, as JDBC counts parameters. It runs the statement
	 * as an update through the shared connection, so the logging layer sees it.
	 */
	private static void execute(String sql, Object... values) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Returns each log entry for a key as op_type|op_user|op_data|op_table|op_module, ordered by
	 * date and then type. A null column appears as the text null.
	 */
	private static List<String> log(String pk) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(
				"select op_type, op_user, op_data, op_table, op_module from base_biz_log where op_data_pk=? order by op_date, op_type");
		ps.setString(1, pk);
		ResultSet rs = ps.executeQuery();
		List<String> rows = new ArrayList<String>();
		while (rs.next())
			rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|"
					+ rs.getString(5));
		ps.close();
		return rows;
	}

	@Test
	void logsInsertUpdateAndDelete() throws Exception {
		assertTrue(conn instanceof LogConnection);
		// Sets the user that the expected rows below show in op_user.
		DBLog.setParams(DBLog.OP_USER, "tom");
		execute("insert into bfm_user(id,name) values(?,?)", 1, "a");
		// A key of id 1 is stored as <pk><id>1</id></pk>, and op_data holds every column of the
		// inserted row.
		assertEquals("[insert|tom|<data><id>1</id><name>a</name></data>|bfm_user|bfm.test]", log("<pk><id>1</id></pk>").toString());
		execute("update bfm_user set name=? where id=?", "b", 1);
		// The delete entry carries the row as it was just before deletion, with name b.
		execute("delete from bfm_user where id=?", 1);
		List<String> rows = log("<pk><id>1</id></pk>");
		assertEquals(3, rows.size());
		assertTrue(rows.contains("update|tom|<data><id>1</id><name>b</name></data>|bfm_user|bfm.test"), rows.toString());
		assertTrue(rows.contains("delete|tom|<data><id>1</id><name>b</name></data>|bfm_user|bfm.test"), rows.toString());
	}

	@Test
	void updateOfUnloggedRowLeavesSnapshotFirst() throws Exception {
		Statement st = conn.createStatement();
		// A plain Statement insert leaves no log entry for id 2, so the later update must log the
		// old row itself.
		st.execute("insert into bfm_user(id,name) values(2,'old')");
		st.close();
		execute("update bfm_user set name=? where id=?", "new", 2);
		List<String> rows = log("<pk><id>2</id></pk>");
		// Two entries are expected: a snapshot with blank type and user holding the old name, plus
		// the update entry.
		assertEquals(2, rows.size(), rows.toString());
		assertTrue(rows.contains(" | |<data><id>2</id><name>old</name></data>|bfm_user|bfm.test"), rows.toString());
		// Both entries may share an op_date, so either one may come first.
		assertTrue(rows.get(0).startsWith("update") || rows.get(1).startsWith("update"), rows.toString());
	}

	@Test
	void logsInsertsWithSpacedColumnsAndBatches() throws Exception {
		// The column list differs from the table order and has a space after the comma, yet the
		// key is still found from id.
		execute("insert into bfm_user(name, id) values(?, ?)", "s", 4);
		assertEquals(1, log("<pk><id>4</id></pk>").size());
		PreparedStatement ps = conn.prepareStatement("insert into bfm_user(id,name) values(?,?)");
		for (int id = 5; id < 7; id++) {
			ps.setInt(1, id);
			ps.setString(2, "b" + id);
			ps.addBatch();
		}
		// Each batched row gets its own entry, one each for ids 5 and 6.
		ps.executeBatch();
		ps.close();
		assertEquals(1, log("<pk><id>5</id></pk>").size());
		assertEquals(1, log("<pk><id>6</id></pk>").size());
	}

	@Test
	void statementsTheLogCannotFollowStillRun() throws Exception {
		// Any H2 URL is accepted and an unknown scheme is refused. connect returns null for a
		// refused URL, as JDBC expects of a driver that does not handle it.
		assertTrue(new DBDriver().acceptsURL("jdbc:h2:mem:other"));
		assertFalse(new DBDriver().acceptsURL("jdbc:none:x"));
		assertNull(new DBDriver().connect("jdbc:none:x", new Properties()));
		// A query passes through and still reports a result set.
		assertTrue(conn.prepareStatement("select 1").execute());
		// A proxy statement whose getParameterMetaData throws and whose int methods return 1.
		// Wrapping it shows that LogPreparedStatement still runs the update when it cannot read
		// parameter data.
		PreparedStatement noMetaData = (PreparedStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { PreparedStatement.class }, (p, m, args) -> {
					if (m.getName().equals("getParameterMetaData"))
						throw new SQLException("not supported");
					return m.getReturnType() == int.class ? 1 : null;
				});
		PreparedStatement ps = new LogPreparedStatement(noMetaData, "insert into bfm_user(id,name) values(?,?)");
		ps.setInt(1, 8);
		assertEquals(1, ps.executeUpdate());
	}

	@Test
	void missingConfigLogsNoTable() throws Exception {
		// Copies only Config and Table into a fresh directory and loads them with a loader whose
		// parent is null. Neither the other project classes nor the test resources are visible to
		// it, and getTable then gives null for bfm_user.
		File dir = new File("target/no-dblog/com/wellebex/jmini/dblog/db");
		dir.mkdirs();
		for (String name : new String[] { "Config.class", "Table.class" })
			Files.copy(new File("target/classes/com/wellebex/jmini/dblog/db", name).toPath(), new File(dir, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		ClassLoader loader = new URLClassLoader(new URL[] { new File("target/no-dblog").toURI().toURL() }, null);
		Class<?> config = Class.forName("com.wellebex.jmini.dblog.db.Config", true, loader);
		assertNull(config.getMethod("getTable", String.class).invoke(null, "bfm_user"));
	}

	@Test
	void tableNotListedIsNotLogged() throws Exception {
		// Table other is not listed, so neither the insert nor the update of id 3 leaves an entry.
		execute("insert into other(id,name) values(?,?)", 3, "x");
		execute("update other set name=? where id=?", "y", 3);
		assertEquals(0, log("<pk><id>3</id></pk>").size());
	}
}
