package com.wellebex.jmini.framework.ui.initial;

import com.wellebex.jmini.framework.ui.parser.BaseNode;
import com.wellebex.jmini.tl.core.ByteSupportTag;

public class BindTag extends ByteSupportTag {
	@Override
	public boolean requriedInput() {
		return true;
	}
	@Override
	public String getOutput() {
		// The tag body is emitted only when the current node is bound; otherwise the tag renders
		// nothing. Bytes use the platform default charset.
		BaseNode bn = (BaseNode) ctx.getVar("$");
		if(bn.isBind()){
			return 	input;
		}
		return "";
		
	}
	
	@Override
	public byte[] getOutputAsByte() {
		return getOutput().getBytes();
	}
	
	
	
}
