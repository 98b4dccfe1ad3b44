/*
 * Body tag whose content is appended to the current node's HTML instead of being rendered in
 * place. Both output methods return null, so the tag itself writes nothing.
 */
package com.wellebex.jmini.framework.ui.initial;

import com.wellebex.jmini.framework.ui.parser.BaseNode;
import com.wellebex.jmini.tl.core.ByteSupportTag;

public class PageHTMLTag extends ByteSupportTag {
	@Override
	public void setInput(String input) {
		super.setInput(input);
		((BaseNode) ctx.getVar("$")).addHTML(input);
		
	}

	@Override
	public boolean requriedInput() {
		return true;
	}
	@Override
	public String getOutput() {
		return null;
	}
	@Override
	public byte[] getOutputAsByte() {
		return null;
	}
	
	
}
