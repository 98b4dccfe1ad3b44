/*
 * A template function that returns the dictionary list for the type passed as its first argument,
 * read from the DictCache singleton.
 */
package com.wellebex.jmini.framework.ui.runnable;

import com.wellebex.bfm.cache.DictCache;
import com.wellebex.jmini.tl.core.Context;
import com.wellebex.jmini.tl.core.Function;

/**
 * S_DICT(type)：该类型的字典列表
 */
public class DictFunction implements Function {

	@Override
	public Object call(Object[] paras, Context ctx) {
		// String.valueOf turns a null argument into the text "null"; a call with no arguments
		// throws ArrayIndexOutOfBoundsException.
		return DictCache.getInstance().getDictList(String.valueOf(paras[0]));
	}
}
