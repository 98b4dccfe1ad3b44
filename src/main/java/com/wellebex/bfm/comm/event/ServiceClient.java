/*
 * sendAndReceive returns the same request dataset it is given, unchanged.
 */
package com.wellebex.bfm.comm.event;

import com.wellebex.jres.interfaces.share.dataset.IDataset;

public class ServiceClient {
	public static IDataset sendAndReceive(IDataset request) {
		return request;
	}
}
