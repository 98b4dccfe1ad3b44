/*
 * Template function that, given one component with a non-empty id, queues a startup script on the
 * current node calling $.FUI.addLayout with that id and a layout type. The type defaults to "V"
 * and is upper-cased, e.g. "h" becomes "H". With any other argument count, or without an id,
 * nothing is queued. It always returns null.
 */
package com.wellebex.jmini.framework.ui.initial;

import com.wellebex.jmini.framework.ui.core.BaseFunction;
import com.wellebex.jmini.framework.ui.parser.Component;
import com.wellebex.jmini.tl.core.Context;
import com.wellebex.jmini.tl.core.Function;

public class LayoutFunction extends BaseFunction implements Function{

	@Override
	public Object call(Object[] paras, Context ctx) {
		if(paras!=null&&paras.length==1){
			Component c = (Component) paras[0];
			String type = (String) c.get("type");
			if(type==null||type.length()==0){
				type = "V";
			}else{
				type = type.toUpperCase();
			}
			String id = (String) c.get("id");
			
			if(!(id==null||id.length()==0)){
				StringBuilder script = new StringBuilder();
				script.append("\r\n$(function() {\r\n$.FUI.addLayout('");
				script.append(id);
				script.append("','");
				script.append(type);
				script.append("');});\r\n");
				getCurrent(ctx).addScript(script.toString());
			}

			
		}
		
		return null;
	}

}
