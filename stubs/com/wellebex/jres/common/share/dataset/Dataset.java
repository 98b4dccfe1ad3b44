/*
 * Stand-in for the jres platform's dataset implementation (the platform is served by no
 * registry).
 */
package com.wellebex.jres.common.share.dataset;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.util.List;
import java.util.Map;

public class Dataset implements IDataset {

	private List<Map<String, Object>> records;
	private int totalCount;

	public Dataset(List<Map<String, Object>> records, int totalCount) {
		this.records = records;
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<Map<String, Object>> getRecords() {
		return records;
	}
}
