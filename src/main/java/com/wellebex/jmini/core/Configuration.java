/*
 * Turns a module name into a rooted path and a dotted name, then reads that module's XML
 * descriptors through ResourceLoader and parses each one with XMLParser. A page can be replaced by
 * an element with the same id from a separate extension file.
 */
package com.wellebex.jmini.core;

import com.wellebex.jmini.xml.Tag;
import com.wellebex.jmini.xml.XMLParser;

public class Configuration {
	private String module;
	private String moduleName;

    public Configuration(String module){
		// With PAGE_PREFIX "/" and module "a/b" this gives "//a/b"; the loop drops leading slashes
		// until one remains, so module is "/a/b" and moduleName "a.b".
		this.module = Config.PAGE_PREFIX + "/"+  module;
		while(this.module.startsWith("//")) this.module = this.module.substring(1);
		moduleName = this.module.substring(1).replaceAll("/", ".");
	}

	public Tag getModule(){
		String xml = ResourceLoader.getSourceString(module+ "/module.xml");
		return new XMLParser(xml).parse();
	}

	public Tag getFields(){
		String xml = ResourceLoader.getSourceString(module + "/fields.xml");
		return new XMLParser(xml).parse();
	}
	public Tag getPage(String name){
		// The name is appended right after the module path, so it needs its own leading slash:
		// "/x" reads "/a/b/x/page.xml", while "x" would read "/a/bx/page.xml".
		String xml = ResourceLoader.getSourceString(module + name +"/page.xml");
		return getPageExtends(new XMLParser(xml).parse(),name);
	}
	public Tag getDB(){
		String xml = ResourceLoader.getSourceString(module+"/DB.xml");
		return new XMLParser(xml).parse();
	}
	
	public Tag getExtends(){
		String xml = ResourceLoader.getSourceString("/modues/" + moduleName + ".module.xml");
		return new XMLParser(xml).parse();		
	}
	
	/**
	 * An element under pages in the extension file whose id matches replaces the parsed page
	 * completely; a null id returns null even when the page was found.
	 */
	private Tag getPageExtends(Tag page,String id){
		if(id == null) return null;
		Tag tag = this.getExtends();
		if(tag != null){
			Tag pages = tag.getChild("pages");
			if(pages != null){
				Tag extend = pages.getAllChildById(id);
				if(extend != null) return extend;
			}
		}
		return page;
	}

}
