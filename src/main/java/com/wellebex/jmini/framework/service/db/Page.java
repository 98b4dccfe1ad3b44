/*
 * Holds one page of query results: the total row count reported by the dataset, and that page's
 * rows converted to a list of column-name-to-value maps.
 */
package com.wellebex.jmini.framework.service.db;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.util.List;
import java.util.Map;

public class Page {
	
	private int totalCount = -1;
	private List<Map<String, Object>> listData;
	
	public Page(IDataset dataset) {
		this.totalCount = dataset.getTotalCount();
		this.listData = DatasetService.getDefaultInstance()
				.transformToListMap(dataset);
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<Map<String, Object>> getListData() {
		return listData;
	}
	
}
