/*
 * Thin entry point onto ServiceLoader; executeByPath turns a URL-style path into a dotted service
 * name, for example "/com/app/UserService/list" into "com.app.UserService.list".
 */
package com.wellebex.jmini.framework.service.core;

import com.wellebex.jmini.framework.service.annotation.ServiceLoader;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 服务工厂
 */
public class ServiceFactory {

	public static Object execute(String service, Map<String, Object> params) {
		return ServiceLoader.execute(service, params);
	}
	
	/**
	 * Removes only one leading slash; the "/" pattern has no special meaning as a regex.
	 */
	public static Object executeByPath(String servicePath, Map<String, Object> params,HttpServletRequest request) throws Exception{
		if(servicePath.startsWith("/"))
			servicePath = servicePath.substring(1);
		return ServiceLoader.execute(servicePath.replaceAll("/", "."), params,request);
	}
}
