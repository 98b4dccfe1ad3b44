package com.wellebex.jmini.dblog.db;

import org.w3c.dom.Element;

/**
 * One <column> element of a logged table in DBLog.xml.
 */
public class Column {

	private String name;

	public Column(Element column) {
		// Per DOM, getAttribute returns an empty string, not null, when name is absent.
		this.name = column.getAttribute("name");
	}

	public String getName() {
		return name;
	}
}
