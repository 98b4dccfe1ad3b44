/*
 * Servlet front controller that strips the context path from the request URI and dispatches on the
 * text after the last dot to a WebProcessor registered for that suffix. Any other suffix is served
 * as a static file from the web root, and the file's date is recorded in DATEMAP so that
 * getLastModified can answer conditional requests. init passes the servlet configuration to each
 * registered processor.
 */
package com.wellebex.jmini.core;

import com.wellebex.jmini.excel.core.ReportProcessor;
import com.wellebex.jmini.framework.service.core.ServiceProcessor;
import com.wellebex.jmini.framework.ui.core.PageProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JMiniEngine extends HttpServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Instance field initialisers run before this constructor body, so both collections already
	 * exist when the processors are registered.
	 */
	public JMiniEngine() {
		registerProcessor(new PageProcessor(), new String[]{"page"});
		registerProcessor(new ReportProcessor(), new String[]{"xlsr", "htmlr"});
		registerProcessor(new ServiceProcessor(), new String[]{"jservice"});
	}

	/**
	 * processors maps each suffix to its handler, while proList holds one entry per registration,
	 * so a processor registered under several suffixes is initialised once.
	 */
	private Map<String, WebProcessor> processors = new HashMap<String, WebProcessor>();
	private List<WebProcessor> proList = new ArrayList<WebProcessor>();

	/**
	 * Registering an existing suffix again replaces the mapping, but the earlier processor stays
	 * in proList and is still initialised.
	 */
	public void registerProcessor(WebProcessor processor, String[] suffixes) {
		this.proList.add(processor);
		for (String suffix : suffixes)
			this.processors.put(suffix, processor);
	}

	public void init(ServletConfig config) throws ServletException {
		for (WebProcessor processor : this.proList)
			processor.init(config);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String path = request.getRequestURI();
		path = path.replace(request.getContextPath(), "");
		int index = path.lastIndexOf(".");
		// For context "/app" and URI "/app/x.page" the path is "/x.page" and the suffix "page"; a
		// path with no dot, or with its only dot first, writes nothing.
		if (index > 0) {
			String suffix = path.substring(index + 1);
			WebProcessor processor = processors.get(suffix);
			if (processor != null) {
				processor.prosess(request, response, suffix);
			} else {
				File file = ResourceLoader.getWebFile(path);
				// A missing or non-public file is recorded with the current time and gets no body.
				Date lastModifyDate = file == null ? new Date() : new Date(file.lastModified());
				DATEMAP.put(path, lastModifyDate);
				response.setDateHeader("Last-Modified", lastModifyDate.getTime());				
				InputStream is = file == null ? null : new FileInputStream(file);
				OutputStream os = response.getOutputStream();
				if (is != null) {
					try {
						int ch = 0;
						// Copies the file to the response one byte at a time; the finally block
						// closes the file even if a write fails.
						while ((ch = is.read()) != -1) {
							os.write(ch);
						}
						os.flush();
					} finally {
						is.close();
					}
				}
			}
		}
	}

	/**
	 * POST is handled exactly like GET.
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	
	/**
	 * Static and concurrent, because every request thread handled by this servlet reads and writes
	 * it.
	 */
	private final static Map<String,Date> DATEMAP = new ConcurrentHashMap<String,Date>();
	
	@Override
	protected long getLastModified(HttpServletRequest req) {
		String path = req.getRequestURI();
		path = path.replace(req.getContextPath(), "");
		Date lastModifyDate =  DATEMAP.get(path);
		File file = lastModifyDate == null ? null : ResourceLoader.getWebFile(path);
		if(file == null)
			return -1;
		else
			return file.lastModified();
	}

}
