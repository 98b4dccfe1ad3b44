package com.wellebex.jmini.framework.service.remote;

import java.util.List;
import java.util.Map;

/**
 * 
 * @className：RemoteService
 * @description： 远程调用服务接口
 */
public interface RemoteService {
	
	/**
	 * 
	 * @description： 远程调用服务
	 * @parameters functionId 调用的function ID
	 * @parameters parameters 调用参数
	 * @return List<Map<String, Object>> 返回结果为多条记录
	 * @throws Exception
	 */
	public List<Map<String, Object>> sendAndReceive(String functionId,Map<String, Object> parameters) throws Exception;
}
