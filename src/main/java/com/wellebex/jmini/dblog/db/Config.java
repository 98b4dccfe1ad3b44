package com.wellebex.jmini.dblog.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

// Loads the real driver class name and the logged tables from /DBLog.xml
public class Config {
	public static String realDriver;
	public static Map<String, Table> tables = new HashMap<String, Table>();
	static {
		// The resource is read once, when the class is first loaded; a missing /DBLog.xml is
		// printed like a parse failure and leaves realDriver null and no table logged.
		InputStream is = Config.class.getResourceAsStream("/DBLog.xml");
		try {
			if (is == null) {
				throw new IOException("/DBLog.xml not found");
			}
			// Parse failures are only printed, leaving realDriver null and tables possibly empty
			// or partly filled.
			Element xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();

			// Only the first realDriver element is used; if there is none, item(0) is null and
			// this throws outside the caught types.
			realDriver = xml.getElementsByTagName("realDriver").item(0).getTextContent();
			NodeList nodelist = xml.getElementsByTagName("module");

			if (nodelist != null)
				for (int i = 0; i < nodelist.getLength(); i++) {
					Element e = (Element) nodelist.item(i);
					String module = e.getAttribute("name");
					NodeList tableList = e.getElementsByTagName("table");

					if (tableList != null)
						for (int j = 0; j < tableList.getLength(); j++) {
							Element e2 = (Element) tableList.item(j);
							Table table = new Table(module, e2);
							// Tables are keyed by name across all modules, so a later table with
							// the same name replaces an earlier one.
							tables.put(table.getName(), table);
						}
				}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Table getTable(String tableName) {
		// Returns null for tables not configured in DBLog.xml.
		return Config.tables.get(tableName);
	}
}
