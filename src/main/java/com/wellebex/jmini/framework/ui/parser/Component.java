/*
 * Component node: registers itself in page info by explicit id, records its bindTo targets in a
 * page-wide set, and renders its own template only when a template first asks for S_CONTENT. The
 * rendered text is stored in varis, so later reads go through the ordinary lookup.
 */
package com.wellebex.jmini.framework.ui.parser;

import com.wellebex.jmini.core.Config;
import com.wellebex.jmini.tl.core.Template;

import java.util.HashSet;
import java.util.Set;

public class Component extends BaseNode {
	private static final String BINDSET = "BINDSET";
	private StringBuilder bindScript;

	@Override
	protected void init() {
		// Replaces BaseNode.init rather than calling it; only explicit ids are registered in page
		// info, so nodes with generated ids cannot be found there.
		String id = tag.getAttribute("id");
		if (id == null) {
			id = this.generateId();
			this.varis.put("id", id);
		} else {
			this.getPageInfo().put(id, this);
		}
		// 指定事件的绑定事件
		String bind = tag.getAttribute("bindTo");
		// bindTo "a,b" yields the script "aBindFn(data);\r\nbBindFn(data);\r\n" and adds a and b
		// to the shared BINDSET, which makes isBind true for components whose id attribute is a or
		// b.
		if (bind != null) {
			this.bindScript = new StringBuilder();
			@SuppressWarnings("unchecked")
			Set<String> set = (Set<String>) this.getPageInfo().get(BINDSET);
			if (set==null) {
                set = new HashSet<String>();
                this.getPageInfo().put(BINDSET, set);
            }
			String[] binds = bind.split(",");
			for (String str : binds) {
				this.bindScript.append(str
						+ "BindFn(data);\r\n");
				set.add(str);
			}
		}
	}
	
	@Override
	protected String getTplPath() {
		return Config.TPL_COMPONENTS_PREFIX + "/"
				+ this.tag.getNoPreName() + Config.TPL_SUFFIX;
	}
	
	/**
	 * 执行子组件的模板，获取结果
	 */
	private void paseContent() {
		// Renders at most once per node; rendered is set before rendering, so a failed render is not
		// retried and S_CONTENT stays unset.
		if (rendered)
			return;
		rendered = true;
		try {
			Template t = this.parent.getCurrentTpl().getFileTemplate(this.tplPath);
			// The template sees this node as $ and its parent as $_PARENT.
			t.set("$", this);
			t.set("$_PARENT", this.parent);
			this.put("S_CONTENT", t.getTextAsString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Object get(String name) {
		// Rendering stores S_CONTENT in varis, so the super.get call below returns it.
		if (name.equals("S_CONTENT")){
			this.paseContent();
			
		}
		if ("bindScript".equals(name)) {
			return bindScript;
		}
		return super.get(name);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isBind() {
		Set<String> set = (Set<String>) this.getPageInfo().get(BINDSET);
		if (set != null) {
			// Compares the id attribute only, so a generated id never counts as bound.
			return set.contains(tag.getAttribute("id"));
		}
		return false;
	}
	
	public String bindScript() {
		if (this.bindScript != null) {
			return this.bindScript.toString();
		}
		return "";
	}
}
