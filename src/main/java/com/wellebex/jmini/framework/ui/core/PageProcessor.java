/*
 * Serves .page requests by compiling a page template into a .jsp file under the web root, then
 * rendering that .jsp through the servlet template group. init must run first: it builds the
 * shared template groups, registers the page tags and functions, records the web root and
 * initialises SourceManager. Each request derives a page path from its URI and asks check whether
 * the .jsp must be regenerated. If so, Page.parse writes it, and the result is then rendered and
 * written. The static tpl and stpl fields are shared by all instances and are reassigned on every
 * init.
 */
package com.wellebex.jmini.framework.ui.core;

import com.wellebex.jmini.core.WebProcessor;
import com.wellebex.jmini.framework.ui.initial.BindTag;
import com.wellebex.jmini.framework.ui.initial.LayoutFunction;
import com.wellebex.jmini.framework.ui.initial.LayoutTag;
import com.wellebex.jmini.framework.ui.initial.PageHTMLTag;
import com.wellebex.jmini.framework.ui.initial.PagePathFunction;
import com.wellebex.jmini.framework.ui.initial.PageScriptTag;
import com.wellebex.jmini.framework.ui.initial.SetAttributeFunction;
import com.wellebex.jmini.framework.ui.initial.ValidateFunction;
import com.wellebex.jmini.framework.ui.parser.Page;
import com.wellebex.jmini.framework.ui.runnable.DictFunction;
import com.wellebex.jmini.tl.core.GroupTemplate;
import com.wellebex.jmini.tl.core.JMiniException;
import com.wellebex.jmini.tl.core.Template;
import com.wellebex.jmini.tl.ext.ServletGroupTemplate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageProcessor implements WebProcessor {
	/**
	 * Compiles page sources found under the classpath root into .jsp files; set up in init.
	 */
	public static GroupTemplate tpl;
	/**
	 * Renders the generated .jsp files from the servlet context; S_DICT is registered only on this
	 * group.
	 */
	public static ServletGroupTemplate stpl;

	/**
	 * Web application root on disk; generated .jsp files are written beneath it and must stay
	 * inside it.
	 */
	private String realPath;
	
	/**
	 * Taken from the "mode" init parameter. With 0 or 1 the .jsp is regenerated on every request;
	 * with any other value it is regenerated only when SourceManager reports it missing or older
	 * than its source.
	 */
	private int mode = 0;
	
	private String webPath;

	@Override
	public void init(ServletConfig config) {
		String modeStr = config.getInitParameter("mode");
		if(modeStr!=null&&!"".equals(modeStr)){
			mode = Integer.parseInt(modeStr);
		}
		try {
			// The classpath root is URL-decoded so that escapes such as %20 in the resource path
			// become the real characters of the directory name.
			tpl = new GroupTemplate(new File(URLDecoder.decode(this.getClass().getResource("/").getPath(),"utf-8")));
			stpl = ServletGroupTemplate.instance();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tpl.enableHtmlTagSupport("#", "tags");
		tpl.setCharset("UTF-8");
		tpl.registerTag("html", PageHTMLTag.class);
		tpl.registerTag("script", PageScriptTag.class);
		tpl.registerTag("layout", LayoutTag.class);
		tpl.registerTag("bind", BindTag.class);
		tpl.registerFunction("$_VALIDATE", new ValidateFunction());
		tpl.registerFunction("$_LAYOUT", new LayoutFunction());
		tpl.registerFunction("$_IDMAP", new IDMap());
		tpl.registerFunction("$_PAGEPATH",new PagePathFunction());
		tpl.registerFunction("$_SET",new SetAttributeFunction());
		tpl.config("<!--", "-->", "#{", "}");
		tpl.enableHtmlTagSupport("#");
		tpl.setDebug(true);

		stpl.init(config.getServletContext());
		stpl.setCharset("utf-8");
		stpl.getGroup().registerFunction("S_DICT", new DictFunction());
		stpl.getGroup().setDebug(true);
		realPath = config.getServletContext().getRealPath("/");
		// SourceManager needs this same root to find existing .jsp files when mode is neither 0
		// nor 1.
		SourceManager.init(realPath);
	}
	
	/**
	 * Resolves path under realPath and returns null when the result escapes the root, e.g.
	 * "../x.jsp". Otherwise it creates missing parent directories and an empty file. A creation
	 * error is only printed, so the returned File may not exist.
	 */
	private File creatFile(String path){
		File file = new File(realPath+"/"+path);
		if(!isInside(new File(realPath+"/"), file)){
			return null;
		}
		File parent = file.getParentFile();
		if(parent!=null&&!parent.exists()){
			parent.mkdirs();
		}
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	private boolean isInside(File base, File file){
		try {
			// Canonical paths resolve ".." segments and symbolic links before the prefix test.
			// Path.startsWith compares whole name elements, so /web2 is not inside /web. An I/O
			// error counts as outside.
			return file.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean check(HttpServletRequest request){
		if(mode == 0||mode==1){
			return true;
		}else{
			return SourceManager.isNew(getPagePath(request));			
		}
	}

	@Override
	public synchronized void prosess(HttpServletRequest request,HttpServletResponse response, String suffix) {
		// Requests are handled one at a time, so no request rewrites a .jsp while another renders
		// it. The context path is cached from the first request and given a leading slash.
		if(webPath==null){
			webPath = request.getContextPath();
			if(!webPath.startsWith("/")){
				webPath = "/"+webPath;
			}
		}
		// Encoding is set before any writer is obtained, so the rendered body goes out as UTF-8.
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html;charset=UTF-8");
		if(check(request)){
			// A path outside the web root stops the request here, before anything is written. The
			// response is then left empty with its default status.
			File file  = creatFile(getPagePath(request)+".jsp");
			if(file==null){
				return;
			}
			Page page = new Page(getPagePath(request),tpl,webPath);
			OutputStream os = null;
			try {
				// Opening the stream empties any earlier .jsp. Errors from parse are only printed,
				// and rendering below still goes on.
				os = new FileOutputStream(file);
				page.parse(os);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					if(os!=null){
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// Renders the .jsp whether or not it was just regenerated; template or write errors
			// set status 500.
			Template t = stpl.getTemplate(getPagePath(request)+".jsp", request, response);
			response.getWriter().write(t.getTextAsString());
		} catch (JMiniException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (IOException e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	private String getPagePath(HttpServletRequest request){
		String contentPath = request.getContextPath();
		// Removes the context path and every ".page" from the URI. For example, context "/app"
		// with URI "/app/sys/user.page" gives "/sys/user", keeping the leading slash.
		String pagePath = request.getRequestURI().replace(contentPath, "").replace(".page", "");
		if(pagePath.startsWith("/")){
			pagePath.replace("/", "");
		}
		return pagePath;
	}
	
	
	@Override
	public String getName() {
		return "page";
	}

}
