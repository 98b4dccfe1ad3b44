/*
 * Builds the select that reads the rows a delete statement matches, by appending the statement's
 * own where clause to "select * from" and the configured table. The delete's parameters are passed
 * through unchanged, since the where clause keeps the same placeholders.
 */
package com.wellebex.jmini.dblog.parser;

public class DeleteParser extends Parser {

	public DeleteParser(String sql) {
		super(sql);
		super.type = TYPE_DELETE;
	}

	@Override
	protected Object[] getSelectParams(Object[] params) {
		StringBuilder selectSql = new StringBuilder();
		selectSql.append("select * from ");
		selectSql.append(table.getName());
		selectSql
				.append(super.sql.substring(super.sql.indexOf(" where ")));
		super.select = selectSql.toString();
		
		return params;
	}

	@Override
	protected String getTableString() {
		int index = super.sql.indexOf(" where ");
		String tableStr = null;
		if (index != -1) {
			tableStr = super.sql.substring(0, index).trim();
			// The table is the last space-separated word before the where clause, e.g. "delete
			// from t_user where id=?" gives "t_user".
			tableStr = tableStr.substring(tableStr.lastIndexOf(" ")).trim();
		}
		return tableStr;
	}

	@Override
	public boolean isBefore() {
		return true;
	}

	@Override
	public boolean needBackup() {
		return false;
	}

}
