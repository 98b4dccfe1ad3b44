/*
 * Handles .jservice requests by turning off caching, deriving the service path from the URI,
 * running it through ServiceFactory with the request parameters as a map, and writing the result
 * wrapped by Out. Any exception is written as an Out error with code -1 and the exception's
 * message, so the client gets a body even on failure.
 */
package com.wellebex.jmini.framework.service.core;

import com.wellebex.jmini.core.WebProcessor;
import com.wellebex.jmini.framework.service.json.Out;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * WebService渲染器
 *  
 */
public class ServiceProcessor implements WebProcessor{
	public void init(ServletConfig servletConfig) {
	}

	public void prosess(HttpServletRequest request,HttpServletResponse response,String suffix) {
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html");
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);	
		String contentPath = request.getContextPath(); 
		// Example: context /app and URI /app/com/x/Svc/list.jservice give /com/x/Svc/list; replace
		// removes every occurrence, not only the prefix.
		String servicePath = request.getRequestURI().replace(contentPath, "").replace(".jservice", "");
		if(servicePath.startsWith("/"))
			servicePath.replace("/", "");
		try {
			// executeByPath strips the leading slash still present in servicePath.
			Object o = ServiceFactory.executeByPath(servicePath, getMapFromRequest(request),request);
			if(o == null){
				response.getWriter().write(Out.getOut(null).toString());
			}else{
				response.getWriter().write(Out.getOut(o).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.getWriter().write(Out.getOut(-1,"",e.getMessage()).toString());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Keeps only the first value of each parameter, as getParameter returns it, so the other
	 * values of a repeated parameter are dropped.
	 */
	public static Map<String, Object> getMapFromRequest(HttpServletRequest request) {
		Map<String,Object> params = new HashMap<String,Object>();
		Enumeration<String> enu = request.getParameterNames();
		while(enu.hasMoreElements()){
			String key = enu.nextElement();
			params.put(key, request.getParameter(key));
		}
		return params;
	}

	public String getName() {
		return "service";
	}
}
