/*
 * Backs a module with a Configuration loaded from a path built from the dotted module name, and
 * answers queries from the module tag that configuration returns. Only the config, name, cname,
 * version, page, DB config and field lookups read that configuration; every other member returns
 * null.
 */
package com.wellebex.jmini.framework.module;

import com.wellebex.jmini.core.Configuration;
import com.wellebex.jmini.core.Info;
import com.wellebex.jmini.framework.core.Module;
import com.wellebex.jmini.framework.core.Page;
import com.wellebex.jmini.framework.core.Service;
import com.wellebex.jmini.xml.Tag;

public class DefaultModule implements Module{
	
	private Tag module;

	private String modulePath;

	private Configuration configuration;
	private Tag fields;
	
	public DefaultModule(String m){
		// Example: "com.app.user" becomes the path "com/app/user"; replaceAll takes a regex, so
		// the dot is escaped to match a literal dot rather than every character.
		modulePath = m.replaceAll("\\.", "/");
		configuration = new Configuration(modulePath);
		module = configuration.getModule();
	}
	
	/**
	 * Returns null when the configuration produced no module tag, otherwise the module's config
	 * child.
	 */
	public Tag getConfig() {
		if(module == null)
			return null;
		return module.getChild("config");
	}

	public String getName(){
		return module.getAttribute("name");
	}

	public String getCName(){
		return module.getAttribute("cname");
	}

	public String getVersion(){
		// Reads the attribute spelled "vertion", so the module XML must use that spelling for a
		// version to be found.
		return module.getAttribute("vertion");
	}

	public Module[] getDependences() {
		return null;
	}

	public Info check() {
		return null;
	}

	public Page[] getPages() {
		return null;
	}

	public Tag getPage(String id) {
		return configuration.getPage(id);
	}

	public Service[] getServices() {
		return null;
	}

	public Service getService(String id) {
		return null;
	}

	public String getDataSource() {
		return null;
	}

	public String getDataSource(String id) {
		return null;
	}

	public Module getModule(String id) {
		return null;	
	}

	public Module getParent() {
		return null;
	}

	public Module[] getChildren() {
		return null;
	}

	public Info update() {
		return null;
	}

	public Info install() {
		return null;
	}

	public Info remove() {
		return null;
	}

	public Info stop() {
		return null;
	}

	public Info start() {
		return null;
	}

	public Tag getExtends() {
		return null;
	}

	public String getGlobel(String key, String group) {
		return null;
	}

	public Tag getDBConfig() {
		return configuration.getDB();
	}

	/**
	 * Loads the fields tag on the first call and caches it; if the configuration has none, it
	 * stays null and each later call tries the load again.
	 */
	public Tag getField(String id) {
		if(fields == null){
			fields =configuration.getFields();
		}
		if(fields != null)
			return fields.getChildById(id);
		else 
			return null;
	}

}
