/*
 * Root of the node tree, built from a page path: it loads and parses the page XML, keeps the
 * page-wide info map, collects HTML and script appended by any node, hands out generated ids and
 * node types, and renders the page template to a stream. Nodes below reach these through
 * BaseNode's forwarding to the parent, which ends here.
 */
package com.wellebex.jmini.framework.ui.parser;

import com.wellebex.jmini.core.Config;
import com.wellebex.jmini.core.JMiniFramework;
import com.wellebex.jmini.core.ResourceLoader;
import com.wellebex.jmini.framework.core.Module;
import com.wellebex.jmini.tl.core.GroupTemplate;
import com.wellebex.jmini.tl.core.Template;
import com.wellebex.jmini.xml.Tag;
import com.wellebex.jmini.xml.XMLParser;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Page extends Component {
	private String pageDir;
	private GroupTemplate tpl;
	private StringBuilder html = new StringBuilder();
	private StringBuilder script = new StringBuilder();
	private String webPath = "";
	private Map<String, Object> pageInfo = new HashMap<String, Object>();
	/**
	 * A single counter for the whole page, so ids run gen0, gen1 and onward in initialization
	 * order.
	 */
	private int count = 0;

	public Page(String path, GroupTemplate tpl, String webPath) {
		// Must be set before init, which copies webPath into page info.
		this.webPath = webPath;
		init(path, tpl);
	}

	public Page(String path, GroupTemplate tpl) {
		init(path, tpl);
	}

	private void init(String path, GroupTemplate tpl) {
		// Path "/admin/user" gives PAGE_DIR "/admin", WEB_PAGE_DIR webPath + "/admin" and the
		// source PAGE_PREFIX + "/admin/user" + PAGE_SUFFIX.
		int index = path.lastIndexOf("/");
		this.pageDir = path.substring(0, index);
		this.tpl = tpl;
		pageInfo.put("PAGE_DIR", this.pageDir);
		pageInfo.put("CONTEXT_PATH", webPath);
		pageInfo.put("WEB_PAGE_DIR", webPath + this.pageDir);
		XMLParser parser = new XMLParser(ResourceLoader
				.getSourceString(Config.PAGE_PREFIX + path
						+ Config.PAGE_SUFFIX));
		Tag tag = parser.parse();
		if (tag == null) {
			System.err.println("当前文件不存在："+Config.PAGE_PREFIX + path + Config.PAGE_SUFFIX);
		}
		// A null parent makes this the root, so forwarded calls stop at this class's overrides.
		init(null, tag);
	}

	public void parse(OutputStream os) throws Exception {
		// tplPath is the page template named by the tpl attribute, or by exTpl when that is given.
		Template t = this.tpl.getFileTemplate(this.tplPath);
		t.set("$", this);
		t.getText(os);
	}

	public Object get(String key) {
		// These buffers only hold what nodes appended through addHTML and addScript before the
		// lookup.
		if (key.equals("PAGE_HTML")) {
			return html.toString();
		}
		if (key.equals("PAGE_SCRIPT")) {
			return script.toString();
		}
		return super.get(key);
	}

	@Override
	protected GroupTemplate getCurrentTpl() {
		return tpl;
	}

	public void addHTML(String content) {
		html.append(content);
	}

	public void addScript(String content) {
		script.append(content);
	}

	protected String generateId() {
		return "gen" + (count++);
	}

	protected BaseNode getNode(String pre) {
		if (Config.PREFIX_COMPONENT.equals(pre)) {
			return new Component();
		}
		if (Config.PREFIX_BUTTON.equals(pre)) {
			return new Button();
		}
		if (Config.PREFIX_FIELD.equals(pre)) {
			return new Field();
		}
		// Prefixes other than c, b, f go to parent; at the root, where parent is null, they
		// have no node and init reports them. A tag with no prefix becomes a plain BaseNode.
		if (pre != null && !"".equals(pre)) {
			return parent == null ? null : parent.getNode(pre);
		}
		return new BaseNode();
	}

	@Override
	protected String getTplPath() {
		// tpl "main" gives TPL_PAGES_PREFIX + "/main" + TPL_SUFFIX.
		return Config.TPL_PAGES_PREFIX + "/" + this.tag.getAttribute("tpl")
				+ Config.TPL_SUFFIX;
	}

	public Map<String, Object> getPageInfo() {
		return pageInfo;
	}

	protected Module getModule() {
		// The module that ref and id attributes resolve against is chosen by the page directory.
		return JMiniFramework.getModule(this.pageDir);
	}
}
