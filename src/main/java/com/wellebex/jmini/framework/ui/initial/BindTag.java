package com.wellebex.jmini.framework.ui.initial;

import com.wellebex.jmini.framework.ui.parser.BaseNode;
import com.wellebex.jmini.tl.core.ByteSupportTag;

import java.nio.charset.StandardCharsets;

public class BindTag extends ByteSupportTag {
	@Override
	public boolean requriedInput() {
		return true;
	}
	@Override
	public String getOutput() {
		// The tag body is emitted only when the current node is bound; otherwise the tag renders
		// nothing. Bytes are UTF-8, the charset the pages declare.
		BaseNode bn = (BaseNode) ctx.getVar("$");
		if(bn.isBind()){
			return 	input;
		}
		return "";
		
	}
	
	@Override
	public byte[] getOutputAsByte() {
		return getOutput().getBytes(StandardCharsets.UTF_8);
	}
	
	
	
}
