/*
 * Remote operation: execute maps an input map to a result map, next returns another map, and close
 * releases the operation.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.Remote;
import java.util.Map;

public interface RemoteDataProcessingOperation extends Remote {
	public Map execute(Map input) throws PlugInException, IOException ;

	public Map next() throws PlugInException,
			IOException;

	public void close() throws PlugInException, IOException;
}
