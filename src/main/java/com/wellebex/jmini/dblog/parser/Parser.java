/*
 * Parser turns an intercepted SQL statement into audit rows in base_biz_log. getInstanse picks a
 * subclass by the statement's leading keyword; the constructor asks that subclass for the table
 * name and looks it up in Config, and check reports whether it was found. log has the subclass
 * build a select and its arguments, runs it on the statement's connection, and writes one log row
 * per row read, either as a full entry or as a snapshot kept only once per key.
 */
package com.wellebex.jmini.dblog.parser;

import com.wellebex.jmini.dblog.core.DBLog;
import com.wellebex.jmini.dblog.db.Config;
import com.wellebex.jmini.dblog.db.Table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public abstract class Parser {

	/**
	 * Indexed by the TYPE_ constants, so the order here must match them.
	 */
	public static String[] TYPE_STR = { "update", "delete", "insert" };
	public static int TYPE_UPDATE = 0;
	public static int TYPE_DELETE = 1;
	public static int TYPE_INSERT = 2;
	public static String TABLENAME = "base_biz_log";
	/**
	 * The ten placeholders are filled in this order by both insert and backup.
	 */
	public static String INSET_SQL = "insert into " + TABLENAME
			+ "(log_id,op_ip,op_date,op_user,op_type,op_sql,"
			+ "op_data,op_table,op_data_pk,op_module)"
			+ "values(?,?,?,?,?,?,?,?,?,?)";

	protected String sql;
	protected Table table;
	/**
	 * Set by getSelectParams, so that call must come before the select is prepared.
	 */
	protected String select;
	protected boolean flag = false;
	/**
	 * Stays -1 until the subclass constructor sets it after super returns; insert uses it as an
	 * index into TYPE_STR.
	 */
	protected int type = -1;

	public static Parser getInstanse(String sql) {
		return parseType(sql);
	}

	/**
	 * The time is stored at minute precision and the key text comes from getDataId; any SQL
	 * failure is printed and swallowed, so log goes on with the next row.
	 */
	public void insert(PreparedStatement pre, ResultSet rs) {
		try {
			pre.setString(1, UUID.randomUUID().toString());
			pre.setString(2, DBLog.getParams(DBLog.OP_IP));
			pre.setString(3, new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date()));
			pre.setString(4, DBLog.getParams(DBLog.OP_USER));
			pre.setString(5, TYPE_STR[type]);
			pre.setString(6, sql);
			pre.setString(7, getData(rs));
			pre.setString(8, table.getName());
			pre.setString(9, table.getDataId(rs));
			pre.setString(10, table.getModule());
			pre.execute();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Existence is checked by op_data_pk alone; the op columns are filled with a single space
	 * because a snapshot has no operation of its own.
	 */
	public void backup(PreparedStatement pre, ResultSet rs) {
		PreparedStatement tempPre = null;
		ResultSet tempRs = null;
		try {
			tempPre = pre.getConnection().prepareStatement(
					"select 1 from " + Parser.TABLENAME
							+ " where op_data_pk=?");
			tempPre.setString(1, table.getDataId(rs));
			tempRs = tempPre.executeQuery();
			// only the first snapshot of a row is kept
			if (!tempRs.next()) {
				pre.setString(1, UUID.randomUUID().toString());
				pre.setString(2, " ");
				pre.setString(3, new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(new Date()));
				pre.setString(4, " ");
				pre.setString(5, " ");
				pre.setString(6, " ");
				pre.setString(7, getData(rs));
				pre.setString(8, table.getName());
				pre.setString(9, table.getDataId(rs));
				pre.setString(10, table.getModule());
				pre.execute();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			release(tempRs);
			release(tempPre);
		}
	}

	/**
	 * startsWith is case-sensitive and sees leading whitespace, so "UPDATE ..." or " update ..."
	 * yields null and callers must check for it.
	 */
	private static Parser parseType(String sql) {
		Parser parser = null;
		if (sql.startsWith(TYPE_STR[TYPE_UPDATE])) {
			parser = new UpdateParser(sql);
		} else if (sql.startsWith(TYPE_STR[TYPE_DELETE])) {
			parser = new DeleteParser(sql);
		} else if (sql.startsWith(TYPE_STR[TYPE_INSERT])) {
			parser = new InsertParser(sql);
		}
		return parser;
	}

	/**
	 * getTableString runs here, before the subclass constructor body, so sql has to be set first
	 * because the subclass implementations read it.
	 */
	public Parser(String sql) {
		super();
		this.sql = sql;
		String tableStr = getTableString();
		// A null name (no separator found) or an unconfigured table leaves flag false.
		this.table = Config.getTable(tableStr);
		if (this.table != null) {
			this.flag = true;
		}
	}

	public boolean check() {
		return flag;
	}

	public Table getTable() {
		return table;
	}

	/**
	 * Binds in order from index 1; on failure it returns null, which log treats as nothing to log.
	 */
	public ResultSet query(PreparedStatement pre, Object[] params) {
		try {
			for (int i = 0; i < params.length; i++) {
				pre.setObject(i + 1, params[i]);
			}
			return pre.executeQuery();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void log(PreparedStatement pre, Object[] params, boolean isBackup) {
		ResultSet rs = null;
		PreparedStatement preQuery = null;
		PreparedStatement preInsert = null;
		// Must run before prepareStatement below because it sets select; pre is used only for its
		// connection.
		Object[] v = getSelectParams(params);
		try {
			preQuery = pre.getConnection().prepareStatement(
					select);
		
			rs = query(preQuery, v);
		
			if (rs != null) {
				
				// One insert statement is reused for every row read.
				preInsert = pre.getConnection().prepareStatement(INSET_SQL);
				while (rs.next()) {
					if (isBackup) {
						backup(preInsert, rs);
					} else {
						insert(preInsert, rs);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			release(rs);
			release(preQuery);
			release(preInsert);
		}
	}

	/**
	 * Closes statements and result sets; any other object is ignored.
	 */
	private void release(Object o) {
		if (o == null) {
			return;
		}
		if (o instanceof PreparedStatement) {
			try {
				((PreparedStatement) o).close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (o instanceof ResultSet) {
			try {
				((ResultSet) o).close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	protected String getData(ResultSet rs) {
		return table.getData(rs);
	}

	protected abstract String getTableString();

	protected abstract Object[] getSelectParams(Object[] params);

	public abstract boolean isBefore();

	public abstract boolean needBackup();
}
