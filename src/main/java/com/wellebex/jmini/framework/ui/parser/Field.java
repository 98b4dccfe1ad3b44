/*
 * Field node that takes its template from the fields folder and defaults its name to the ref
 * attribute, or else to its id.
 */
package com.wellebex.jmini.framework.ui.parser;

import com.wellebex.jmini.core.Config;

public class Field extends Component {

	@Override
	protected String getTplPath() {
		return Config.TPL_FIELDS_PREFIX + "/" + this.tag.getNoPreName()
				+ Config.TPL_SUFFIX;
	}

	@Override
	protected void init() {
		super.init();
		// super.init has already run, so get("id") yields either the explicit id or the generated
		// one.
		String name = tag.getAttribute("name");
		if (name == null) {
			Object ref = tag.getAttribute("ref");
			if (ref == null || "".equals(ref)) {
				ref = this.get("id");
			}
			this.varis.put("name", ref);
		}
	}
}
