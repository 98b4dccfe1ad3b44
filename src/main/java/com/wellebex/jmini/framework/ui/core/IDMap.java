/*
 * Template function that looks up its first argument in the current page's info map.
 */
package com.wellebex.jmini.framework.ui.core;

import com.wellebex.jmini.tl.core.Context;
import com.wellebex.jmini.tl.core.Function;

public class IDMap extends BaseFunction implements Function{
	@Override
	public Object call(Object[] paras, Context ctx) {
		Object v =  paras[0];
		if(v!=null&&v!=""){
			// A null argument is returned as is; otherwise the result is the page info entry for
			// the key, or null if there is none.
			v = getPageInfo(ctx).get(v);			
		}
		return v;
	}

	
}
