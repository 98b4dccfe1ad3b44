package com.wellebex.jmini.framework.ui.initial;

import com.wellebex.jmini.framework.ui.core.BaseFunction;
import com.wellebex.jmini.framework.ui.parser.BaseNode;
import com.wellebex.jmini.tl.core.Context;
import com.wellebex.jmini.tl.core.Function;

import java.util.List;

public class ValidateFunction extends BaseFunction implements Function{
	
	@Override
	public Object call(Object[] paras, Context ctx) {
		BaseNode c = (BaseNode) ctx.getVar("$");
		Object validate = c.get("validate");
		// This only applies when the node's "validate" attribute is the string "true"; otherwise
		// it returns null. validateMode, when present, is appended as extra option text after
		// errorModel.
		if("true".equals(validate)){
			StringBuilder rules = new StringBuilder();
			StringBuilder messages = new StringBuilder();
			
			createRuleAndMessage(c,rules,messages);
			
			StringBuilder v = new StringBuilder();
			Object id = c.get("id");
			Object validateMode = c.get("validateMode");
			if(validateMode==null){
				validateMode = "";
			}else{
				validateMode = ","+validateMode;
			}
			
			v.append("$('#");
			v.append(id);
			v.append("').FValidate({");
			v.append("errorModel:'qtip'");
			v.append(validateMode);
			v.append(",\r\n");
			v.append("rules:{");
			v.append(rules.toString());
			v.append("},\r\n");
			v.append("messages:{");
			v.append(messages.toString());
			v.append("}\r\n");
			v.append("});");
			return v.toString();
		}
		
		return null;
	}
	
	/**
	 * Walks the node and all its descendants depth-first. Each node with a non-empty rule or
	 * message adds an entry keyed by its "name". In a message, "{0}" is replaced by the node's
	 * label, taken as plain text, which must be non-null when a message is present.
	 */
	public void createRuleAndMessage(BaseNode c,StringBuilder rules,StringBuilder messages){
		Object rule = c.get("rules");
		Object message = c.get("messages");
		if(message!=null){
			message = ((String)message).replace("{0}", (String)c.get("label") );
		}
		Object id = c.get("name");
		append(rules,rule,id);
		append(messages,message,id);
		List<BaseNode>  list = c.getChild();
		if(list!=null){
		for(BaseNode b:list){
			createRuleAndMessage(b,rules,messages);
		}
		}
	}
	
	private void append(StringBuilder b,Object v,Object id){
		if(v!=null&&!"".equals(v)){
			// A comma separates entries, so the result is a valid object-literal body.
			if(b.length()!=0){
				b.append(",");
			}
			b.append(id);
			b.append(":{");
			b.append(v);
			b.append("}");
		}
	}
}
