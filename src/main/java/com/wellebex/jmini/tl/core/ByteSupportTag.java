/*
 * Base class for template tags that emit bytes. TagAdapter sets args and ctx, passes the rendered
 * body to setInput when requriedInput is true, and writes the result of getOutputAsByte. With the
 * defaults, input is never set, so no output is produced.
 */
package com.wellebex.jmini.tl.core;

import java.io.UnsupportedEncodingException;

/**
 * 标签：args为标签参数；requriedInput()为true时，标签体渲染后经setInput传入；
 * getOutputAsByte()的结果替代标签输出，为null时不输出
 */
public abstract class ByteSupportTag {
	protected Object[] args;
	protected String input;
	protected Context ctx;

	public void setInput(String input) {
		this.input = input;
	}

	public String getOutput() {
		return input;
	}

	public byte[] getOutputAsByte() {
		String output = getOutput();
		try {
			// A null output becomes null, and the adapter then writes nothing.
			return output == null ? null : output.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public boolean requriedInput() {
		return false;
	}
}
