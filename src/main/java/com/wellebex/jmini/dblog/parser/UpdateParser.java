/*
 * Reads the rows an update touches by reusing its where clause on the configured table. The
 * select's arguments are the update's trailing parameters, as many as the select has placeholders.
 */
package com.wellebex.jmini.dblog.parser;

public class UpdateParser extends Parser {

	public UpdateParser(String sql) {
		super(sql);
		super.type = TYPE_UPDATE;
	}

	@Override
	protected Object[] getSelectParams(Object[] params) {
		StringBuilder selectSql = new StringBuilder();
		selectSql.append("select * from ");
		selectSql.append(table.getName());
		// Without a where clause the update changes, and the select reads, every row.
		int where = super.sql.indexOf(" where ");
		selectSql.append(where == -1 ? "" : super.sql.substring(where));
		super.select = selectSql.toString();
		int count = 0;
		// E.g. "update t set a=?,b=? where id=?" with [1,2,7] counts one "?", so start is 2 and
		// the result is [7].
		for (int i = 0; i < selectSql.length(); i++) {
			if (selectSql.charAt(i) == '?') {
				count++;
			}
		}

		// the where-clause parameters are the trailing ones
		Object[] v = new Object[count];
		int start = params.length - count;
		for (int i = 0; i < count; i++) {
			v[i] = params[start + i];
		}
		return v;
	}

	@Override
	protected String getTableString() {
		String tableStr = null;
		int index = super.sql.indexOf(" set ");
		if (index != -1) {
			tableStr = super.sql.substring(0, index).trim();
			// "update t_user set a=?" gives "t_user", the last word before " set ".
			tableStr = tableStr.substring(tableStr.lastIndexOf(" ")).trim();
		}
		return tableStr;
	}

	@Override
	public boolean isBefore() {
		return false;
	}

	@Override
	public boolean needBackup() {
		return true;
	}

}
