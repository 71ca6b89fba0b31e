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

  public boolean isResourceInitialized(String namespace, String referenceName)
      throws PlugInException, IOException;

  /**
   * Initializes a new resource of a module under a reference name in a namespace (the project
   * archive, or null); the operations created for that namespace find it by the reference name.
   */
  public void initResource(String namespace, String referenceName,
      String moduleName, String resourceName, Map options)
      throws PlugInException, IOException;

  /**
   * Initializes a resource of the global resource (pool) poolName under a reference name in a
   * namespace.
   */
  public void initResource(String namespace, String referenceName,
      String poolName) throws PlugInException, IOException;

  /**
   * The boolean result tells whether a resource was closed.
   */
  public boolean closeResource(String referenceName) throws IOException;

  public boolean closeResource(String namespace, String referenceName)
      throws IOException;

  /**
   * The operation finds its resources by reference name among those initialized in the
   * namespace through initResource.
   */
  public DataProcessingOperation createOperation(String namespace,
      String moduleName, String operationName, Map options)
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
