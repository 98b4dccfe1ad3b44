/*
 * Builds a node tree from a parsed XML tag tree and serves as the variable scope that page
 * templates read. init walks the child tags, gets a node for each tag prefix from getNode
 * (forwarded up to the root), recurses into it, then fills varis, picks a template path and
 * resolves a ref tag from the module. get searches varis, the tag's attributes, the ref tag's
 * attributes, the children, and then G_-prefixed globals up the ancestor chain. Ids, page info,
 * HTML and script output, the module and the template group are all forwarded to the parent, so
 * the root node has to supply them.
 */
package com.wellebex.jmini.framework.ui.parser;

import com.wellebex.jmini.core.Config;
import com.wellebex.jmini.framework.core.Module;
import com.wellebex.jmini.tl.core.GroupTemplate;
import com.wellebex.jmini.xml.Attribute;
import com.wellebex.jmini.xml.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseNode {
	protected BaseNode parent;
	protected Map<String, Object> varis = new HashMap<String, Object>();
	protected Tag ref;
	protected String tplPath;
	protected boolean rendered;
	protected Tag tag;
	protected List<BaseNode> child;

	public List<BaseNode> getChild() {
		return child;
	}

	/**
	 * Children are built and initialized before this node's own vars and init(), so generated ids
	 * go depth-first with children first: a page holding c:panel holding c:text, none with ids,
	 * gives text gen0, panel gen1 and the page gen2.
	 */
	public void init(BaseNode parent, Tag tag) {
		this.parent = parent;
		this.tag = tag;
		Tag[] tags = tag.getChilds();
		child = new ArrayList<BaseNode>();
		if (tags != null) {
			for (int i = 0; i < tags.length; i++) {
				Tag subTag = tags[i];
				BaseNode node = getNode(subTag.getPre());
				if (node == null) {
					throw new RuntimeException("找不到相应的组件结点处理器" + tag.getName());
				}
				node.init(this, subTag);
				child.add(node);
			}
		}
		varis.put("CHILD", child);
		varis.put("TAG_NAME", tag.getNoPreName());
		varis.put("PARENT", parent);
		varis.put("CONTENT", tag.getValue());
		varis.put("PAGE", this.getPageInfo());

		// 指定模板
		String exTpl = tag.getAttribute("exTpl");
		// With exTpl the template comes from the page's own directory: PAGE_DIR "/admin" and exTpl
		// "list" give PAGE_PREFIX + "/admin/list" + TPL_SUFFIX.
		if (exTpl != null) {
			tplPath = Config.PAGE_PREFIX + getPageInfo().get("PAGE_DIR") + "/" + exTpl
					+ Config.TPL_SUFFIX;
		} else {
			tplPath = this.getTplPath();
		}
		this.urlTrans(tag);
		// 指定引用
		String field = tag.getAttribute("ref");
		String id = tag.getAttribute("id");
		// A non-empty ref wins over id; an empty ref falls through to id, and an empty id is still
		// looked up.
		if (field != null && !"".equals(field)) {
			this.ref = getModule().getField(field);
		} else if (id != null) {
			this.ref = getModule().getField(id);
		}
		// Runs last so subclass init() can read the tag, varis and page info already set above.
		init();
	}

	/**
	 * 拼接网页请求的地址
	 */
	private void urlTrans(Tag tag) {
		Attribute[] attributes = tag.getAttributes();
		if (attributes == null)
			return;
		for (Attribute a : attributes) {
			if (a.getName().endsWith("Url")) {
				String v = a.getValue();
				// Only three-part names qualify: "user.save.jservice" is stored as WEB_PAGE_DIR +
				// "/user.save.jservice", while "save.jservice" is not copied and get falls back to
				// the raw attribute.
				if (v.endsWith(".jservice") && v.split("\\.").length == 3) {
					this.varis.put(a.getName(), this.getPageInfo().get(
							"WEB_PAGE_DIR")
							+ "/" + v);
				}
			}
		}
	}

	public void put(String key, Object value) {
		this.varis.put(key, value);
	}

	/**
	 * An empty string found locally still triggers the child search, but the ancestors' globals
	 * are only consulted when the value is null.
	 */
	public Object get(String name) {
		Object value = this.varis.get(name);
		if (value == null) {
			value = tag.getAttribute(name);
		}
		if (value == null && ref != null) {
			value = ref.getAttribute(name);
		}
		if (value == null || "".equals(value)) {
			for (int i = 0; i < child.size(); i++) {
				BaseNode bn = child.get(i);
				// Matches a child by its id or bare tag name, so a template can reach a child node
				// by that name; the child's own get runs, including its inherited lookups.
				if (name.equals(bn.get("id"))
						|| name.equals(bn.get("TAG_NAME"))) {
					value = bn;
					break;
				}
			}
		}
		if (value == null && parent != null) {
			value = parent.getGlobel(name);
		}
		return value;
	}

	protected String generateId() {
		return parent.generateId();
	}

	protected Component getNSFileds() {
		return parent.getNSFileds();
	}

	/**
	 * Only generated ids go into varis; an explicit id stays readable through the tag attribute in
	 * get.
	 */
	protected void init() {
		String id = tag.getAttribute("id");
		if (id == null) {
			id = this.generateId();
			this.varis.put("id", id);
		}
	}

	protected GroupTemplate getCurrentTpl() {
		return parent.getCurrentTpl();
	}

	protected String getTplPath() {
		return Config.TPL_COMPONENTS_PREFIX + "/" + this.tag.getNoPreName()
				+ Config.TPL_SUFFIX;
	}

	protected BaseNode getNode(String pre) {
		return parent.getNode(pre);
	}

	public Map<String, Object> getPageInfo() {
		return parent.getPageInfo();
	}

	public void addHTML(String content) {
		parent.addHTML(content);
	}

	public void addScript(String content) {
		parent.addScript(content);
	}

	protected Module getModule() {
		return parent.getModule();
	}

	/**
	 * Globals are the G_-prefixed keys: get("theme") that finds nothing locally resolves to the
	 * nearest ancestor's G_theme var or attribute.
	 */
	protected Object getGlobel(String name) {
		Object v = this.varis.get("G_" + name);
		if (v == null) {
			v = tag.getAttribute("G_" + name);
		}
		if (v == null && parent != null) {
			v = parent.getGlobel(name);
		}
		return v;
	}

	/**
	 * Wraps the children's toJson objects in brackets, e.g. [{"id":"a"},{}]; an uninitialized
	 * child list gives [].
	 */
	public String toArray() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (child != null) {
			for (int i = 0; i < child.size(); i++) {
				if (i != 0) {
					sb.append(",");
				}
				sb.append(child.get(i).toJson());
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Uses only the tag's raw attributes, not values added to varis such as generated ids or
	 * resolved URLs.
	 */
	public String toJson() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		Attribute[] attrs = tag.getAttributes();
		if (attrs != null) {
			// Every attribute is written as "name":"value", separated by commas.
			for (int i = 0; i < attrs.length; i++) {
				if (i != 0) {
					sb.append(",");
				}
				sb.append("\"" + attrs[i].getName() + "\":");
				sb.append("\"" + attrs[i].getValue() + "\"");
			}
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Plain nodes are never bind targets; Component answers from the page's bind set.
	 */
	public boolean isBind() {
		return false;
	}
}
