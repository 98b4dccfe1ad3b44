/*
 * Declares the contract for an application module: XML tag configuration, name and version
 * metadata, pages, services, data sources, a parent and child tree, and check and lifecycle
 * operations that each return an Info.
 */
package com.wellebex.jmini.framework.core;

import com.wellebex.jmini.core.Info;
import com.wellebex.jmini.xml.Tag;

public interface Module {

	public Tag getConfig();
	public String getName();
	public String getCName();
	public String getVersion();
	
	public Module[] getDependences();
	
	public Info check();
	
	/**
	 * Returns one field definition looked up by its code.
	 */
	public Tag getField(String code);
	public Page[] getPages();
	public Tag getPage(String id);
	
	public Service[] getServices();
	public Service getService(String id);
	public String getDataSource();
	public String getDataSource(String code);
	
	public Module getModule(String code);
	public Module getParent();
	public Module[] getChildren();
	
	public Info update();
	public Info install();
	public Info remove();
	public Info stop();
	public Info start();
	
	public Tag getExtends();
	public String getGlobel(String code,String key);
	public Tag getDBConfig();
}
