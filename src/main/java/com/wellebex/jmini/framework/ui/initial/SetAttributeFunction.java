/*
 * Template function that stores an attribute on a node. With exactly three arguments, the third is
 * put into the first under the second as key; any other count is ignored, and it always returns
 * null.
 */
package com.wellebex.jmini.framework.ui.initial;

import com.wellebex.jmini.framework.ui.parser.BaseNode;
import com.wellebex.jmini.tl.core.Context;
import com.wellebex.jmini.tl.core.Function;

public class SetAttributeFunction implements Function{

	@Override
	public Object call(Object[] paras, Context ctx) {
		if(paras.length==3){
			((BaseNode)paras[0]).put((String) paras[1], paras[2]);
		}
		return null;
	}
	
	
}
