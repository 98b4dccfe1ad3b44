/*
 * Base for template functions that need the node being rendered, which the template context holds
 * under the variable "$", and that node's page info map.
 */
package com.wellebex.jmini.framework.ui.core;

import com.wellebex.jmini.framework.ui.parser.BaseNode;
import com.wellebex.jmini.tl.core.Context;

import java.util.Map;

public class BaseFunction {
	
	
	protected  Map<String,Object> getPageInfo(Context ctx){
		return getCurrent(ctx).getPageInfo();
	}
	
	protected BaseNode getCurrent(Context ctx){
		return (BaseNode)ctx.getVar("$");
	}
	
	
}
