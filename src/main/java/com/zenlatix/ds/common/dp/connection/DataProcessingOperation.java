/*
 * A created operation: execute runs it with a parameter map and returns a result map, next returns
 * another result map, and close releases it.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.util.Map;

public interface DataProcessingOperation {

  public Map execute(Map parameters) throws PlugInException, IOException;

  public Map next() throws PlugInException, IOException;

  public void close() throws PlugInException, IOException;
}
