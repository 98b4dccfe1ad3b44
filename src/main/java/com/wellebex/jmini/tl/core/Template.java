/*
 * Wraps a Beetl template: set binds variables, then rendering goes to a string or a stream, with
 * Beetl exceptions rethrown as checked JMiniException.
 */
package com.wellebex.jmini.tl.core;

import java.io.IOException;
import java.io.OutputStream;

import org.beetl.core.exception.BeetlException;

/**
 * 模板
 */
public class Template {
	private org.beetl.core.Template template;

	Template(org.beetl.core.Template template) {
		this.template = template;
	}

	/**
	 * Bindings must be made before getTextAsString or getText to be visible in the output.
	 */
	public void set(String name, Object value) {
		template.binding(name, value);
	}

	public String getTextAsString() throws IOException, JMiniException {
		try {
			return template.render();
		} catch (BeetlException e) {
			throw new JMiniException(e);
		}
	}

	public void getText(OutputStream os) throws IOException, JMiniException {
		try {
			template.renderTo(os);
		} catch (BeetlException e) {
			throw new JMiniException(e);
		}
	}
}
