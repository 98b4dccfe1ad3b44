/*
 * Builds servlet objects for tests with java.lang.reflect.Proxy. Each proxy routes calls by method
 * name to a lambda. Unanswered methods return null, or false and 0 for boolean and int results.
 * config yields a ServletContext whose getRealPath is always the test web root. get yields a GET
 * request under context /jmini. Response records the body, headers and status that code writes.
 */
package com.wellebex.jmini;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet objects for tests: a GET request under the context /jmini and a response that keeps
 * what is written.
 */
public class Web {

	/**
	 * Relative to the working directory.
	 */
	public static final File WEB_ROOT = new File("target/test-web");

	public static ServletConfig config() {
		// Created so that the path getRealPath returns exists.
		WEB_ROOT.mkdirs();
		// Any getRealPath argument maps to the same root directory.
		ServletContext context = proxy(ServletContext.class, (name, args) ->
				"getRealPath".equals(name) ? WEB_ROOT.getAbsolutePath() : null);
		return proxy(ServletConfig.class, (name, args) -> "getServletContext".equals(name) ? context : null);
	}

	public static HttpServletRequest get(String uri, String... params) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// params alternate names and values: get("/a.x", "k", "v") gives {k=v}. The LinkedHashMap
		// keeps that order for getParameterNames.
		for (int i = 0; i < params.length; i += 2)
			map.put(params[i], params[i + 1]);
		Map<String, Object> sessionAttributes = new HashMap<String, Object>();
		HttpSession session = proxy(HttpSession.class, (name, args) ->
				"getAttribute".equals(name) ? sessionAttributes.get(args[0]) : null);
		return proxy(HttpServletRequest.class, (name, args) -> {
			switch (name) {
			case "getMethod": return "GET";
			// The URI carries the /jmini prefix, so code that strips getContextPath gets back the
			// uri passed in.
			case "getRequestURI": return "/jmini" + uri;
			case "getContextPath": return "/jmini";
			case "getParameter": return map.get(args[0]);
			case "getParameterNames": return Collections.enumeration(map.keySet());
			// Empty, so ServletGroupTemplate binds no request attributes.
			case "getAttributeNames": return Collections.emptyEnumeration();
			case "getSession": return session;
			// -1 means the header is absent. It must be a Long, because getDateHeader returns
			// long, and a boxed Integer would fail the proxy's return conversion.
			case "getDateHeader": return -1L;
			default: return null;
			}
		});
	}

	public static class Response {
		public final ByteArrayOutputStream body = new ByteArrayOutputStream();
		public final Map<String, Object> headers = new HashMap<String, Object>();
		/**
		 * Stays 200 unless sendError or setStatus is called; both record only their first
		 * argument.
		 */
		public int status = 200;
		public final HttpServletResponse servlet;

		public Response() {
			ServletOutputStream out = new ServletOutputStream() {
				public void write(int b) {
					body.write(b);
				}
				public boolean isReady() {
					return true;
				}
				public void setWriteListener(WriteListener listener) {
				}
			};
			// Autoflush acts only on println, so text() flushes the writer before reading the
			// body.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8), true);
			servlet = proxy(HttpServletResponse.class, (name, args) -> {
				switch (name) {
				case "getOutputStream": return out;
				case "getWriter": return writer;
				// setDateHeader stores its long value boxed, under the same map as setHeader.
				case "setHeader": case "setDateHeader": headers.put((String) args[0], args[1]); return null;
				case "containsHeader": return headers.containsKey(args[0]);
				case "sendError": case "setStatus": status = (Integer) args[0]; return null;
				default: return null;
				}
			});
		}

		public String text() {
			try {
				servlet.getWriter().flush();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			// Decodes everything written through either the output stream or the writer, since
			// both end in body.
			return new String(body.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	interface Answer {
		/**
		 * args is null for methods that take no arguments, as Proxy passes it.
		 */
		Object answer(String method, Object[] args);
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Answer answer) {
		return (T) Proxy.newProxyInstance(Web.class.getClassLoader(), new Class<?>[] { type },
				(p, m, args) -> {
					Object v = answer.answer(m.getName(), args);
					// Returning null for a primitive return type would fail when unboxed, so
					// boolean and int get defaults. Other primitives, such as long, must be
					// answered explicitly, as getDateHeader is.
					if (v == null && m.getReturnType() == boolean.class)
						return false;
					if (v == null && m.getReturnType() == int.class)
						return 0;
					return v;
				});
	}
}
