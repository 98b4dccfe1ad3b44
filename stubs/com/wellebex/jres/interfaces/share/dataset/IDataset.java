/*
 * Stand-in for the jres platform's IDataset (the platform is served by no registry):
 * a list of records with the total count of the query they came from.
 */
package com.wellebex.jres.interfaces.share.dataset;

import java.util.List;
import java.util.Map;

public interface IDataset {

	int getTotalCount();

	List<Map<String, Object>> getRecords();
}
