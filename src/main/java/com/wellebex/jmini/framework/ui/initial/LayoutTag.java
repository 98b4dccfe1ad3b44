/*
 * Body tag that wraps its content in a div named by the component's id and adds a clearing div at
 * the end. When the component has an id, it also queues a $.FUI.addLayout script for the
 * component's target on the current node, with the type defaulting to "V" and upper-cased as in
 * LayoutFunction.
 */
package com.wellebex.jmini.framework.ui.initial;

import com.wellebex.jmini.framework.ui.parser.BaseNode;
import com.wellebex.jmini.framework.ui.parser.Component;
import com.wellebex.jmini.tl.core.ByteSupportTag;

import java.io.UnsupportedEncodingException;

public class LayoutTag extends ByteSupportTag {

	@Override
	public void setInput(String input) {
		// Without exactly one argument the body passes through unchanged.
		if(args!=null&&args.length==1){
			Component c = (Component) args[0];
			String type = (String) c.get("type");
			if(type==null||type.length()==0){
				type = "V";
			}else{
				type = type.toUpperCase();
			}
			String id = (String) c.get("id");
			String target = (String) c.get("target");
			if(!(id==null||id.length()==0)){
				StringBuilder script = new StringBuilder();
				
				script.append("\r\n$(function() {\r\n$.FUI.addLayout('");
				script.append(target);
				script.append("','");
				script.append(type);
				script.append("');});\r\n");
				
				
				((BaseNode) ctx.getVar("$")).addScript(script.toString());
			}
			// The wrapper is added even when there is no id. The id goes in unquoted, so "main"
			// gives <div id=main>.
			input = "<div id="+id+">"+input;
			input+="<div style=\"clear:both;\"></div></div>";
		}
		super.setInput(input);
		
	}

	@Override
	public boolean requriedInput() {
		return true;
	}
	@Override
	public String getOutput() {
		return 	super.getOutput();
	}
	
	@Override
	public byte[] getOutputAsByte() {
		try {
			// Returns the wrapped body built in setInput as UTF-8 bytes.
			return input.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
}
