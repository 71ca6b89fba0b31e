/*
 * Remote interface for a data processing connection: it lists the module names, reads and replaces
 * an environment map, creates module metadata, resource and operation configurators and
 * operations, initializes and closes resources, and runs local or XA transactions. Several create
 * calls come as paired overloads with and without an env map, and initResource takes either a type
 * alone or a type, name and env map. beginXATransaction returns an Xid, while commit, rollback and
 * both closeResource overloads report a boolean.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.Remote;
import java.util.Map;

import javax.transaction.xa.Xid;

/**
 * Extends java.rmi.Remote, so each method must declare RemoteException or a supertype of it; every
 * method here declares IOException, which is such a supertype, and all but the two closeResource
 * overloads also declare PlugInException. Arguments and results cross RMI, so the Map values
 * passed in and the objects returned must be serializable or remote for a call to succeed.
 */
public interface RemoteDataProcessingConnection
        extends Remote {

    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#getModuleNames()
     */
    String[] getModuleNames() throws PlugInException, IOException;

    
    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#getEnv()
     */
    Map getEnv() throws PlugInException, IOException;

    
    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#setEnv(Map)
     */
    void setEnv(Map env) throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#createMetaData(String)
     */
    RemoteDataProcessingModuleMetaData createMetaData(String moduleName)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#createResourceConfigurator(String,String)
     */
    RemoteDataProcessingResourceConfigurator
    createResourceConfigurator(String moduleName,String resourceName)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#createResourceConfigurator(String,String,Map)
     */
    RemoteDataProcessingResourceConfigurator
    createResourceConfigurator(String moduleName,String resourceName,Map env)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#createOperationConfigurator(String,String)
     */
    RemoteDataProcessingOperationConfigurator
    createOperationConfigurator(String moduleName,String OperationName)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#createOperationConfigurator(String,String,Map)
     */
    RemoteDataProcessingOperationConfigurator
    createOperationConfigurator(String moduleName,String OperationName,Map env)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#isResourceInitialized(String,String)
     */
    boolean isResourceInitialized(String moduleName,String resourceName)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#initResource(String,String,String,String,Map)
     */
    void initResource(String moduleName,String resourceName,String type,String name,Map env)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#initResource(String,String,String)
     */
    void initResource(String moduleName,String resourceName,String type)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#closeResource(String)
     */
    boolean closeResource(String key)
            throws IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#closeResource(String,String)
     */
    boolean closeResource(String key,String name)
            throws IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#createOperation(String,String,String,Map)
     */
    RemoteDataProcessingOperation createOperation(String moduleName,String OperationName,String name,Map env)
        throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#beginTransaction()
     */
    void beginTransaction() throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#beginXATransaction()
     */
    Xid beginXATransaction() throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#commit()
     */
    boolean commit() throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#rollback()
     */
    boolean rollback() throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.dp.DataProcessingConnection#close()
     */
    void close() throws PlugInException, IOException;
    
}
