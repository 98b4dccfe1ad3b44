/*
 * Stand-in for the jres platform's DatasetService (the platform is served by no registry):
 * turns a map into a one-record dataset and a dataset into a list of maps.
 */
package com.wellebex.jres.common.share.dataset;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatasetService {

	private static DatasetService instance = new DatasetService();

	public static DatasetService getDefaultInstance() {
		return instance;
	}

	public IDataset getDataset(Map<String, Object> map) {
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		records.add(new LinkedHashMap<String, Object>(map));
		return new Dataset(records, 1);
	}

	public List<Map<String, Object>> transformToListMap(IDataset dataset) {
		return new ArrayList<Map<String, Object>>(dataset.getRecords());
	}
}
