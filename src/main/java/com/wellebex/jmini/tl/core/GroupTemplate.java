/*
 * Collects Beetl settings, functions and tags, then builds the Beetl GroupTemplate lazily on the
 * first getFileTemplate or getStringTemplate call. The setters only change conf, which Beetl
 * receives at that point. Functions and tags are kept in insertion-ordered maps and registered
 * when the group is built. Any registered after that are also pushed into the existing group. File
 * templates load from root with the configured charset.
 */
package com.wellebex.jmini.tl.core;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.beetl.core.Configuration;
import org.beetl.core.ReThrowConsoleErrorHandler;
import org.beetl.core.resource.FileResourceLoader;
import org.beetl.core.resource.StringTemplateResourceLoader;
import org.beetl.core.tag.Tag;
import org.beetl.core.tag.TagFactory;

/**
 * 模板组：模板为root下的文件，由Beetl渲染。配置在取第一个模板前生效
 */
public class GroupTemplate {
	private File root;
	private Configuration conf;
	private Map<String, org.beetl.core.Function> functions = new LinkedHashMap<String, org.beetl.core.Function>();
	private Map<String, TagFactory> tags = new LinkedHashMap<String, TagFactory>();
	private org.beetl.core.GroupTemplate group;

	public GroupTemplate(File root) {
		this.root = root;
		try {
			conf = Configuration.defaultConfiguration();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// This handler makes Beetl errors propagate as exceptions, which Template then wraps in
		// JMiniException.
		conf.setErrorHandlerClass(ReThrowConsoleErrorHandler.class.getName());
	}

	public void enableHtmlTagSupport(String flag, String tagRoot) {
		enableHtmlTagSupport(flag);
		// The tag root is passed through the resource map, under the key "tagRoot".
		conf.getResourceMap().put("tagRoot", tagRoot);
	}

	public void enableHtmlTagSupport(String flag) {
		conf.setHtmlTagSupport(true);
		conf.setHtmlTagFlag(flag);
	}

	public void setCharset(String charset) {
		conf.setCharset(charset);
	}

	/**
	 * Sets the statement and placeholder delimiters in one call.
	 */
	public void config(String statementStart, String statementEnd, String placeholderStart, String placeholderEnd) {
		conf.setStatementStart(statementStart);
		conf.setStatementEnd(statementEnd);
		conf.setPlaceholderStart(placeholderStart);
		conf.setPlaceholderEnd(placeholderEnd);
	}

	/**
	 * Synchronized together with getGroup, so a tag registered while the group is first built is
	 * neither lost nor registered twice. Registering a name again replaces the earlier factory.
	 */
	public synchronized void registerTag(String name, final Class<? extends ByteSupportTag> cls) {
		tags.put(name, new TagFactory() {
			public Tag createTag() {
				// A new adapter per createTag, which in turn creates a new ByteSupportTag per
				// render, so tag instances carry no state between uses.
				return new TagAdapter(cls);
			}
		});
		if (group != null)
			group.registerTagFactory(name, tags.get(name));
	}

	public synchronized void registerFunction(String name, final Function function) {
		functions.put(name, new org.beetl.core.Function() {
			public Object call(Object[] paras, org.beetl.core.Context ctx) {
				// Each call wraps the Beetl context in a new Context before calling the function.
				return function.call(paras, new Context(ctx));
			}
		});
		if (group != null)
			group.registerFunction(name, functions.get(name));
	}

	/**
	 * 调试时检查模板文件的修改并重新加载
	 */
	public void setDebug(boolean debug) {
		// Stored as the string "true" or "false" under "autoCheck".
		conf.getResourceMap().put("autoCheck", String.valueOf(debug));
	}

	public Template getFileTemplate(String path) {
		return new Template(getGroup().getTemplate(path));
	}

	public Template getStringTemplate(String text) {
		// text is the template source itself, not a path.
		return new Template(getGroup().getTemplate(text, new StringTemplateResourceLoader()));
	}

	private synchronized org.beetl.core.GroupTemplate getGroup() {
		if (group == null) {
			// The charset is read here, so setCharset after the first template no longer affects
			// file loading.
			group = new org.beetl.core.GroupTemplate(new FileResourceLoader(root.getAbsolutePath(), conf.getCharset()), conf);
			for (Map.Entry<String, org.beetl.core.Function> e : functions.entrySet())
				group.registerFunction(e.getKey(), e.getValue());
			for (Map.Entry<String, TagFactory> e : tags.entrySet())
				group.registerTagFactory(e.getKey(), e.getValue());
		}
		return group;
	}

	/**
	 * 把ByteSupportTag接到Beetl的标签上
	 */
	static class TagAdapter extends Tag {
		private Class<? extends ByteSupportTag> cls;

		TagAdapter(Class<? extends ByteSupportTag> cls) {
			this.cls = cls;
		}

		@Override
		public void render() {
			try {
				// The tag class needs an accessible no-argument constructor; otherwise the
				// exception is rethrown unchecked.
				ByteSupportTag tag = cls.newInstance();
				tag.args = args;
				tag.ctx = new Context(ctx);
				if (tag.requriedInput())
					tag.setInput(getBodyContent().getBody());
				byte[] output = tag.getOutputAsByte();
				// A null output writes nothing.
				if (output != null)
					bw.write(output);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
