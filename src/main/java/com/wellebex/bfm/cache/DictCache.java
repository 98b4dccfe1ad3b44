/*
 * getInstance creates a new DictCache on every call, and getDictList ignores its type argument and
 * builds a fresh list of the same four fixed entries each time.
 */
package com.wellebex.bfm.cache;

import com.wellebex.bfm.domain.bean.pub.Dict;

import java.util.ArrayList;
import java.util.List;

public class DictCache {
	public static DictCache getInstance() {
		return new DictCache();
	}

	public List<Dict> getDictList(String type) {

		List<Dict> list = new ArrayList<Dict>();
		list.add(new Dict("1", "测试1"));
		list.add(new Dict("2", "测试2"));
		list.add(new Dict("3", "测试3"));
		list.add(new Dict("4", "测试4"));
		return list;
	}
}
