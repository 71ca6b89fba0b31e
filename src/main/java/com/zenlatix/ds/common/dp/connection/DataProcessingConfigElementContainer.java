/*
 * Adds a close step to ConfigElementContainer. It is the common parent of the resource and
 * operation configurator interfaces.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;

import java.io.IOException;

public interface DataProcessingConfigElementContainer extends
    ConfigElementContainer {

  /**
   * close this object.
   * 
   * @throws PlugInException
   * @throws IOException
   */
  void close() throws PlugInException, IOException;

}
