/*
 * Adapts a parameter-map call to a dataset-based service client. The map is turned into a dataset
 * and sent through ServiceClient, and the reply dataset is converted back into a list of row maps
 * for the caller.
 */
package com.wellebex.jmini.framework.service.remote;

import com.wellebex.bfm.comm.event.ServiceClient;
import com.wellebex.jmini.framework.core.Module;
import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;

import java.util.List;
import java.util.Map;

/**
 * 
 * @className：DefaultRemoteService
 * @description： 远程调用实现
 */
public class DefaultRemoteService implements RemoteService{
	public DefaultRemoteService(Module module){
		
	}
	
	public List<Map<String, Object>> sendAndReceive(String functionId,Map<String, Object> parameters) throws Exception {
		IDataset in = DatasetService.getDefaultInstance().getDataset(parameters);
		IDataset out = ServiceClient.sendAndReceive(in);
		return DatasetService.getDefaultInstance().transformToListMap(out);
	}
}
