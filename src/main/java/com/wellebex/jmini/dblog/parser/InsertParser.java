/*
 * Finds the rows an insert created by their primary key. The table name is the word before the
 * first "(", the column list is read from the parentheses, and each configured key is matched to a
 * column so its bound parameter becomes the select's argument.
 */
package com.wellebex.jmini.dblog.parser;

public class InsertParser extends Parser {

	public boolean flag = false;

	public InsertParser(String sql) {
		super(sql);
		super.type = TYPE_INSERT;
	}

	@Override
	protected String getTableString() {
		int index = super.sql.indexOf("(");
		String tableStr = null;
		if (index != -1) {
			tableStr = super.sql.substring(0, index).trim();
			// "insert into t_user (id,name)" is trimmed to "insert into t_user", so the name is
			// still "t_user" with or without a space before "(".
			tableStr = tableStr.substring(tableStr.lastIndexOf(" ")).trim();
		}
		return tableStr;
	}

	@Override
	protected Object[] getSelectParams(Object[] params) {
		StringBuilder selectSql = new StringBuilder();
		selectSql.append("select * from ");
		selectSql.append(table.getName());
		selectSql.append(" where ");
		String[] pks = table.getPK();
		String[] cols = getInsertColumn();
		Object[] v = new Object[pks.length];
		for (int i = 0; i < pks.length; i++) {
			for (int j = 0; j < cols.length; j++) {
				// Keys and columns are compared case-insensitively; e.g. pk "ID", columns
				// ["id","name"], params [7,"a"] give "select * from t_user where ID=?" with [7].
				if (pks[i].toUpperCase().equals(cols[j].toUpperCase())) {
					v[i] = params[j];
					// Only conditions after the first key get a leading " and ".
					if (i != 0) {
						selectSql.append(" and ");
					}
					selectSql.append(pks[i]);
					selectSql.append("=?");
					// The first matching column wins.
					break;
				}
			}
		}
		super.select = selectSql.toString();
		
		return v;
	}

	private String[] getInsertColumn() {
		// Reads the column names between the first "(" and the first ")"; the names are
		// trimmed, so "id, name" gives "name".
		String v = super.sql.substring(super.sql.indexOf("(") + 1,
				super.sql.indexOf(")"));
		// The list is split on commas with any surrounding whitespace, so " id , name " gives "id"
		// and "name".
		return v.trim().split("\\s*,\\s*");
	}

	@Override
	public boolean isBefore() {
		return false;
	}

	@Override
	public boolean needBackup() {
		return false;
	}

}
