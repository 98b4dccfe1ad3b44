/*
 * getModule looks a name up in a shared static map and, when it is absent, creates a new
 * DefaultModule without storing it, so each miss yields a new instance; the Class overload uses
 * the package name.
 */
package com.wellebex.jmini.core;

import com.wellebex.jmini.framework.core.Module;
import com.wellebex.jmini.framework.module.DefaultModule;

import java.util.HashMap;
import java.util.Map;

public class JMiniFramework {
	
	public static Map<String,Module> modules = new HashMap<String,Module>();
	public  static Module getModule(String name){
		Module module = modules.get(name);
		if(module == null)
		 module = getModuleByName(name);
		return module;
	}

	private static Module getModuleByName(String name) {
		return new DefaultModule(name);
	}

	public static Module getModule(Class<?> cls){
		return getModule(cls.getPackage().getName());
	}

}
