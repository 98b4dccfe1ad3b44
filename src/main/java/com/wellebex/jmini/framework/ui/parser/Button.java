/*
 * Button node that, beyond Component setup, turns a page attribute into a pageUrl under the web
 * page directory and takes its template from the buttons folder.
 */
package com.wellebex.jmini.framework.ui.parser;

import com.wellebex.jmini.core.Config;

public class Button extends Component {
	@Override
	protected void init() {
		super.init();
		String page = tag.getAttribute("page");
		if (page != null && !"".equals(page)) {
			// "edit" becomes WEB_PAGE_DIR + "/edit.page"; "edit.page?id=1" and anything already
			// ending in "page" are kept as written.
			if (!page.endsWith("page") && page.indexOf(".page?") == -1) {
				page += ".page";
			}
			page = getPageInfo().get("WEB_PAGE_DIR") + "/" + page;
			this.put("pageUrl", page);
		}
	}

	@Override
	protected String getTplPath() {
		return Config.TPL_BUTTONS_PREFIX + "/" + this.tag.getNoPreName()
				+ Config.TPL_SUFFIX;
	}
}
