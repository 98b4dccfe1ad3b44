/*
 * Caches one Service per class name and routes "class.method" names to them. Each execute splits
 * the name at the last dot, builds the Service on first use only if the class declares a
 * JMiniService method, and delegates the call. The request-aware overload also re-runs init on a
 * cached service when Config.debug is set.
 */
package com.wellebex.jmini.framework.service.annotation;

import com.wellebex.jmini.core.Config;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

public class ServiceLoader {

	/**
	 * A concurrent map keeps reads free of locks, while creation is serialised in getService so
	 * two first calls for one class build only one instance.
	 */
	private static Map<String,Service> services = new ConcurrentHashMap<String,Service>();
	
	public static Object execute(String service,Map<String,Object> params) {
		// Example: "com.app.UserService.list" gives class com.app.UserService and method list; a
		// name with no dot is rejected.
		int index = service.lastIndexOf(".");
		if(index < 0){
			throw new IllegalArgumentException("service not found");
		}
		String className = service.substring(0, index);
		String methodName = service.substring(index + 1);
		Service s = services.get(className);
		if(s == null){
			if(!isServiceClass(className)){
				throw new IllegalArgumentException("service not found");
			}
			s = getService(className);
		}
		return s.execute(methodName,params);
	}
	
	private static boolean isServiceClass(String className) {
		try {
			// Passing false checks annotations without running static initialisers; a missing or
			// unlinkable class counts as not a service, so execute does not construct it.
			Class<?> c = Class.forName(className, false, ServiceLoader.class.getClassLoader());
			for(Method m : c.getDeclaredMethods()){
				if(m.isAnnotationPresent(JMiniService.class)){
					return true;
				}
			}
		} catch (ClassNotFoundException e) {
		} catch (LinkageError e) {
		}
		return false;
	}
	
	public static Object execute(String service,Map<String,Object> params,HttpServletRequest request) {
		int index = service.lastIndexOf(".");
		if(index < 0){
			throw new IllegalArgumentException("service not found");
		}
		String className = service.substring(0, index);
		String methodName = service.substring(index + 1);
		Service s = services.get(className);
		if(s == null){
			if(!isServiceClass(className)){
				throw new IllegalArgumentException("service not found");
			}
			s = getService(className);
		}else{
			if(Config.debug){
				s.init();
			}
		}
		return s.execute(methodName,params,request);
	}
	
	/**
	 * Re-checks the map under its lock before creating. Unlike execute, it does not look for
	 * JMiniService methods, and a constructor failure propagates without anything being cached.
	 */
	public static Service getService(String service) {
		synchronized (services) {
			Service s = services.get(service);
			if(s == null){
				s = new Service(service);
				services.put(service, s);
			}
			return s;
		}
	}
	
	public static Object getExeObject(String service){
		return getService(service).getExeObject();
	}
}
