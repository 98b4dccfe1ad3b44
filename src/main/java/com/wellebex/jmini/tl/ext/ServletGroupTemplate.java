/*
 * A process-wide holder of a GroupTemplate rooted at the web application's real path. init must
 * run before the other methods, since group is null until then. getTemplate loads a file template,
 * binds every request attribute, then binds request and session.
 */
package com.wellebex.jmini.tl.ext;

import com.wellebex.jmini.tl.core.GroupTemplate;
import com.wellebex.jmini.tl.core.Template;

import java.io.File;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web应用的模板组：模板为Web根目录下的文件，定界符为默认的<% %>与${ }
 */
public class ServletGroupTemplate {
	private static ServletGroupTemplate instance = new ServletGroupTemplate();
	private GroupTemplate group;

	public static ServletGroupTemplate instance() {
		return instance;
	}

	public void init(ServletContext servletContext) {
		group = new GroupTemplate(new File(servletContext.getRealPath("/")));
	}

	public void setCharset(String charset) {
		group.setCharset(charset);
	}

	public GroupTemplate getGroup() {
		return group;
	}

	public Template getTemplate(String path, HttpServletRequest request, HttpServletResponse response) {
		Template t = group.getFileTemplate(path);
		Enumeration<String> names = request.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// Attributes are bound first, so attributes named "request" or "session" are
			// overwritten by the lines below.
			t.set(name, request.getAttribute(name));
		}
		t.set("request", request);
		// getSession() creates a session if the request has none.
		t.set("session", request.getSession());
		return t;
	}
}
