/*
 * Table holds one table definition read from an XML element: its name, module, comma-split primary
 * keys and column children. The constructor turns each column child into a Column and keeps its
 * name in a matching array. getData and getDataId then render one result-set row as XML text,
 * reading every configured column or only the key columns.
 */
package com.wellebex.jmini.dblog.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Table {
	private String name;
	private String module;

	private String[] pks;
	private Element element;
	private String[] cols;
	private Column[] columns;

	public Table(String module, Element table) {
		this.name = table.getAttribute("name");
		this.module = module;
		this.element = table;
		String pk_str = table.getAttribute("pk");
		// String.split does not trim the parts, so "id, code" gives "id" and " code", and the
		// second name keeps its space when read from the result set.
		this.pks = pk_str.split(",");
		// getElementsByTagName matches column elements at any depth under the table element, in
		// document order.
		NodeList cs = table.getElementsByTagName("column");
		columns = new Column[cs.getLength()];
		this.cols = new String[cs.getLength()];
		for (int i = 0; i < columns.length; i++) {
			Column col = new Column((Element) cs.item(i));
			this.cols[i] = col.getName();
			columns[i] = col;
		}
	}

	public String[] getCols() {
		return cols;
	}

	public Column[] getColumns() {
		return columns;
	}

	public String getModule() {
		return module;
	}

	public String getName() {
		return name;
	}

	public String[] getPK() {
		return pks;
	}

	public Element getElement() {
		return element;
	}

	/**
	 * Builds one element per configured column, such as <data><id>7</id></data>, with markup
	 * characters in the values escaped; a read failure is printed and the data gathered so far is
	 * still closed and returned.
	 */
	public String getData(ResultSet rs) {
		StringBuilder sb = new StringBuilder();
		sb.append("<data>");
		try {
			for (String col : cols) {
				sb.append("<" + col + ">");
				sb.append(escape(rs.getObject(col)));
				sb.append("</" + col + ">");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("</data>");
		return sb.toString();
	}

	/**
	 * Renders the key columns, e.g. <pk><id>7</id></pk>; unlike getData, a read failure is thrown
	 * to the caller.
	 */
	public String getDataId(ResultSet rs) throws SQLException {
		StringBuilder sb = new StringBuilder();
		sb.append("<pk>");
		for (String pk : pks) {
			sb.append("<" + pk + ">");
			Object v = rs.getObject(pk);
			sb.append(escape(v.toString()));
			sb.append("</" + pk + ">");
		}
		sb.append("</pk>");
		return sb.toString();
	}

	/**
	 * The ampersand is replaced first so the entities added for the angle brackets are not escaped
	 * a second time; String.valueOf turns null into "null".
	 */
	private static String escape(Object v) {
		return String.valueOf(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
