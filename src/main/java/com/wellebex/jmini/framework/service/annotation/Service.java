/*
 * Wraps one instance of a named class and dispatches calls by name to its JMiniService methods.
 * The constructor loads and instantiates the class, then init indexes the annotated methods and
 * injects annotated fields with config values from the owning module, a new DB session or a remote
 * service. The execute overloads look up the method, build the argument array and rethrow
 * reflection failures as runtime exceptions, unwrapping any exception thrown by the method itself.
 */
package com.wellebex.jmini.framework.service.annotation;

import com.wellebex.jmini.core.JMiniFramework;
import com.wellebex.jmini.framework.core.Module;
import com.wellebex.jmini.framework.service.db.DefaultDBSession;
import com.wellebex.jmini.framework.service.remote.DefaultRemoteService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class Service {

	/**
	 * The single instance that every execute call runs on, so its injected fields are shared
	 * across calls.
	 */
	private Object service;
	/**
	 * Keyed by bare method name, so overloaded annotated methods collapse into whichever one was
	 * put last.
	 */
	private Map<String,Method> methodNames = new HashMap<String,Method>();
	private Class<?> cls;
	
	/**
	 * Loads through this class's loader and needs an accessible no-argument constructor because
	 * newInstance is used; a missing class becomes IllegalArgumentException, and instantiation
	 * failures become IllegalStateException.
	 */
	public Service(String service){
		try {
			this.cls = this.getClass().getClassLoader().loadClass(service);
			this.service = cls.newInstance();
			init();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("service not found", e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Public and re-run by ServiceLoader in debug mode: each run re-injects every field, creating
	 * new DB session and remote objects, and puts the methods into the map again without clearing
	 * it.
	 */
	public void init(){
		try {
			Module module = JMiniFramework.getModule(cls);
			Method[] methods = cls.getDeclaredMethods();
			for(int i=0;i<methods.length;i++){
				Method m = methods[i];
				JMiniService j=m.getAnnotation(JMiniService.class);
				if(j!=null){
					methodNames.put(m.getName(), m);
				}
			}
			Field[] fields = cls.getDeclaredFields();
			for(int i=0;i<fields.length;i++){
				Field f = fields[i];
				JMiniMoudule m = f.getAnnotation(JMiniMoudule.class);
				if(m!=null){
					String id = m.id();
					String attri = m.attribute();
					String tagName = m.tagName();
					// id takes precedence over tagName; with id set, the config child found by
					// getChildById is read, and a non-empty attribute selects that attribute
					// instead of the tag's text value.
					if(id != null && !"".equals(id)){
						f.setAccessible(true);
						if(attri != null && !"".equals(attri)){
							f.set(service, module.getConfig().getChildById(id).getAttribute(attri));
						}else{
							f.set(service, module.getConfig().getChildById(id).getValue());
						}
						// continue skips the DB and remote checks, so a field carrying both kinds
						// of annotation gets only the config value; a JMiniMoudule with neither id
						// nor tagName falls through to those checks.
						continue;
					}else if(tagName != null && !"".equals(tagName)){
						f.setAccessible(true);
						if(attri != null && !"".equals(attri)){
							f.set(service, module.getConfig().getChild(tagName).getAttribute(attri));
						}else{
							f.set(service, module.getConfig().getChild(tagName).getValue());
						}
						continue;
					}
				}
				JMiniDB d = f.getAnnotation(JMiniDB.class);
				if(d!=null){
					f.setAccessible(true);
					// Each annotated field gets its own session bound to this module.
					f.set(service, new DefaultDBSession(module));
					continue;
				}else{
					JMiniRemote r = f.getAnnotation(JMiniRemote.class);
					if(r!=null){
						f.setAccessible(true);
						f.set(service, new DefaultRemoteService(module));
						continue;
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	public Object execute(String service,Map<String,Object> params) {
		Method m = getMethod(service);
		try {
			return m.invoke(this.service, params);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
			// Unwraps the target's own exception so its message and cause reach the caller instead
			// of the reflection wrapper.
			throw new RuntimeException(e.getTargetException().getMessage(), e.getTargetException());
		}
	}
	
	private Method getMethod(String service) {
		Method m = methodNames.get(service);
		if(m == null){
			throw new IllegalArgumentException("service not found");
		}
		return m;
	}
	
	@SuppressWarnings("unchecked")
	public Object execute(String service,Map<String,Object> params,HttpServletRequest request) {
		try{
			Method m = getMethod(service);
			JMiniService j = m.getAnnotation(JMiniService.class);
			String[] ps = j.parameters();
			Object[] os = new Object[ps.length + 1];
			os[0] = params;
			if(ps.length > 0){
				for(int i=0;i< ps.length; i++){
					os[i + 1] = getParam(ps[i],request);
				}
			}
			return m.invoke(this.service, os);			
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw e;
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
			throw new RuntimeException(e.getTargetException().getMessage(), e.getTargetException());
		}
	}
	@SuppressWarnings("unchecked")
	private Object getParam(String param,HttpServletRequest request) {
		// A spec without a comma names a session attribute. With a comma, a first part of
		// "request" reads the request parameter and falls back to the request attribute; any other
		// first part reads the session attribute named by the second part. Parts after the second
		// are ignored.
		String[] parts = param.split(",");
		if(parts.length == 1){
			return request.getSession().getAttribute(param);
		}else{
			if(parts[0].equals("request")){
				Object v = request.getParameter(parts[1]);
				if(v == null)
					v=request.getAttribute(parts[1]);
				return v;
			}else{
				return request.getSession().getAttribute(parts[1]);
			}
		}
	}
	/**
	 * Exposes the wrapped instance together with its injected fields.
	 */
	public Object getExeObject() {
		return service;
	}
}
