package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.util.Map;

import javax.transaction.xa.Xid;

/**
 * Client view of the data processing engine: metadata, resource setup, operations and
 * transactions.
 */
public interface DataProcessingConnection {

  /**
   * Option keys passed through getOption and setOption.
   */
  static final String OPTION_ASSERT_OFF = "DATA_PROCESSING_CONNECTION_OPTION_ASSERT_OFF";

  static final String OPTION_XMLFW_CONF = "DATA_PROCESSING_CONNECTION_OPTION_XMLFW_CONF";

  public Map getOption() throws PlugInException, IOException;

  public void setOption(Map options) throws PlugInException, IOException;

  public String[] getModuleNames() throws PlugInException, IOException;

  public DataProcessingModuleMetaData getMetaData(String moduleName)
      throws PlugInException, IOException;

  public DataProcessingResourceConfigElementProvider createResourceConfigurator(
      String moduleName, String resourceName) throws PlugInException,
      IOException;

  public DataProcessingResourceConfigElementProvider createResourceConfigurator(
      String moduleName, String resourceName, Map options)
      throws PlugInException, IOException;

  public DataProcessingOperationConfigElementContainer createOperationConfigurator(
      String moduleName, String operationName) throws PlugInException,
      IOException;

  public DataProcessingOperationConfigElementContainer createOperationConfigurator(
      String moduleName, String operationName, Map options)
      throws PlugInException, IOException;

  public boolean isResourceInitialized(String moduleName, String resourceName)
      throws PlugInException, IOException;

  /**
   * resourceId names the initialized resource; createOperation and closeResource(String) refer to
   * it later.
   */
  public void initResource(String moduleName, String resourceName,
      String resourceType, String resourceId, Map options)
      throws PlugInException, IOException;

  public void initResource(String moduleName, String resourceName,
      String resourceId) throws PlugInException, IOException;

  /**
   * The boolean result tells whether a resource was closed.
   */
  public boolean closeResource(String resourceId) throws IOException;

  public boolean closeResource(String moduleName, String resourceName)
      throws IOException;

  /**
   * Needs a resource already set up under resourceId through initResource.
   */
  public DataProcessingOperation createOperation(String moduleName,
      String operationName, String resourceId, Map options)
      throws PlugInException, IOException;

  public void beginTransaction() throws PlugInException, IOException;

  /**
   * Returns the Xid of the transaction it starts.
   */
  public Xid beginXATransaction() throws PlugInException, IOException;

  /**
   * A false result means the commit did not go through.
   */
  public boolean commit() throws PlugInException, IOException;

  public boolean rollback() throws PlugInException, IOException;

  public void close() throws PlugInException, IOException;
}
