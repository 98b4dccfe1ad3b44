/*
 * Resolves exceptions raised by Spring MVC handlers by only printing a fixed line and returning
 * null, which tells Spring to go on to its other resolvers. It also formats an exception and its
 * stack trace as text, either for an HTML page or for the console.
 */
package com.wellebex.jmini.framework.service.exception;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

public class ExceptionHandler implements HandlerExceptionResolver {

	public static final int BUILD_MOOD_JSP = 1;
	public static final int BUILD_MOOD_CONSOLE = 2;
	
	@Override
	public ModelAndView resolveException(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex) {
		System.out.println("--------------------日志统一处理");
		return null;
	}

	/**
	 * Any mode other than the two constants gives an empty string. The HTML mode turns newlines
	 * into <br> and spaces into &nbsp; so the stack trace keeps its layout on the page.
	 */
	public static String buildErrorMsg( Exception e, int mood ){
		StringBuffer sb = new StringBuffer();
		if( mood == BUILD_MOOD_JSP ){
			sb.append(e.getClass().getName() + (e.getMessage()==null?"":":&nbsp;"+e.getMessage().replace("\n", "<br>").replace(" ", "&nbsp;"))+"<br>");
			for( StackTraceElement se : e.getStackTrace() ){
				sb.append("&nbsp;&nbsp;&nbsp;&nbsp;"+se.toString().replace("\n", "<br>").replace(" ", "&nbsp;")+"<br>");
			}
		}else if( mood == BUILD_MOOD_CONSOLE ){
			sb.append(e.getClass().getName() + (e.getMessage()==null?"":": "+e.getMessage())+"\n");
			for( StackTraceElement se : e.getStackTrace() ){
				sb.append("    "+se.toString()+"\n");
			}
		}
		return sb.toString();
	}
	
}
