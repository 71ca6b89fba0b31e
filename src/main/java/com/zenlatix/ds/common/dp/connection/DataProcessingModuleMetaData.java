/*
 * Describes one module: its name and descriptor, and the names of its resources and operations.
 * Each of those names can be looked up to get its ResourceInfo or OperationInfo. The interface
 * also gives the module's message code definition and a close method.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

public interface DataProcessingModuleMetaData {

  public String getModuleName() throws PlugInException, IOException;

  public DataProcessingModuleInfo getModuleInfo() throws PlugInException,
      IOException;

  public String[] getResourceNames() throws PlugInException, IOException;

  public ResourceInfo getResourceInfo(String resourceName)
      throws PlugInException, IOException;

  public String[] getOperationNames() throws PlugInException, IOException;

  public OperationInfo getOperationInfo(String operationName)
      throws PlugInException, IOException;

  public DataProcessingModuleMessageCodeDefinition getMessageCodeDefinition();

  public void close() throws PlugInException, IOException;
}
