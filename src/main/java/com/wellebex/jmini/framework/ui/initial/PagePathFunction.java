/*
 * Template function that turns a page name into a .page URL; a null argument is returned as null.
 */
package com.wellebex.jmini.framework.ui.initial;

import com.wellebex.jmini.framework.ui.core.BaseFunction;
import com.wellebex.jmini.tl.core.Context;
import com.wellebex.jmini.tl.core.Function;

public class PagePathFunction extends BaseFunction  implements Function{

	@Override
	public Object call(Object[] paras, Context ctx) {
		Object v =  paras[0];
		if(v!=null){
			//不含"."时视为当前页面目录下的页面
			if(v.toString().indexOf(".")==-1){
				// With WEB_PAGE_DIR "/sys", "edit" gives "/sys/edit.page", while "a.b" simply
				// becomes "a.b.page".
				v =  getPageInfo(ctx).get("WEB_PAGE_DIR")+"/"+v+".page";
			}else{
				v =  v+".page";
			}
		}
		return v;
	}

	

	
}
