package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.dp.DataProcessingException;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.IOException;

/**
 * Handles connection pools and their global resources.
 */
public interface DataProcessingConnectionManager {

    /**
     * Obtains a pooled connection.
     * 
     * @param context logging context.
     * @return pooled connection. 
     * @throws IOException
     * @throws DataProcessingException
     */
    public DataProcessingConnection getConnection(LoggingContext context)
            throws IOException,
                DataProcessingException;

    
    /**
     * Obtains connection-pool names.
     * 
     * @return array containing connection-pool names.
     */
    public String[] getGlobalResourceNames();
    
    /**
     * Obtains connection-pool names under settled ResourceIdentifier.
     * 
     * @param rids {@link ResourceIdentifier}s which contain folder name and aliasName and etc.
     * @return array containing connection-pool names.
     */
    public String[] getGlobalResourceNames(
            ResourceIdentifier[] rids);

    /**
     * Obtains all connection-pool definition. 
     * 
     * @return array containing {@link GlobalResource}s.
     */
    public GlobalResource[] getGlobalResources();
    
    /**
     * Obtains settle connection-pool definition. 
     * 
     * @param connPoolName settle connection-pool name.
     * @return settle connection-pool definition. 
     */
    public GlobalResource getGlobalResource(String connPoolName);
    
    
    /**
     * Obtains pool information.
     * @param aliasName resource alias name
     * @param poolName pool name
     * @return PoolInfo bean
     * @throws IOException
     * @throws DataProcessingException
     */
    public PoolInfo getPoolInfo(String aliasName, String poolName)
            throws IOException,
                DataProcessingException;
    
    /**
     * Define new connection pool
     * @param poolConf
     * @throws IOException
     * @throws DataProcessingException
     */
    public void definePool(PoolConf poolConf, String aliasName)
            throws IOException,
                DataProcessingException;
    
    /**
     * Update exist connection pool
     * @param poolConf
     * @return
     * @throws IOException
     * @throws DataProcessingException
     */
    public PoolConf updatePool(PoolConf poolConf, String aliasName)
            throws IOException,
                DataProcessingException;
    
    /**
     * Undefine exist connection pool
     * @param poolName
     * @return
     * @throws IOException
     * @throws DataProcessingException
     */
    public PoolConf undefinePool(String aliasName, String poolName)
            throws IOException,
                DataProcessingException;
    
    /**
     * Restart all connection pools
     * @throws IOException
     * @throws DataProcessingException
     */
    public void restartPools()
            throws IOException,
                DataProcessingException;
    
    /**
     * Restart exist connection pool
     * @param poolName
     * @throws IOException
     * @throws DataProcessingException
     */
    public void restartPool(String aliasName, String poolName)
            throws IOException,
                DataProcessingException;
    
    /**
     * Get the definition whether or not a pool is defined of resource aliasName
     * true if the pool is defined,
     * false if not.
     * 
     * @param aliasName - alias
     * @param poolName - a name of pool
     * 
     */
    public boolean isPoolDefined(String aliasName, String poolName) throws Exception;
    
    /**
     * Get the definition whether or not a pool is readable
     * true if the pool is readable,
     * false if not.
     * 
     * @param poolConf
     * @param aliasName
     * @throws Exception
     */
    public boolean canRead(PoolConf poolConf, String aliasName) throws Exception;
    
    /**
     * Get the definition whether or not a pool is readable
     * true if the pool is readable,
     * false if not.
     * 
     * @param aliasName
     * @throws Exception
     */
    public boolean canRead(String aliasName) throws Exception;
    
    /**
     * Get the definition whether or not a pool is writable
     * true if the pool is writable,
     * false if not.
     * 
     * @param poolConf
     * @param aliasName
     * @throws Exception
     */
    public boolean canWrite(PoolConf poolConf, String aliasName) throws Exception;
    
    /**
     * Get the definition whether or not a pool is writable
     * true if the pool is writable,
     * false if not.
     * 
     * @param aliasName
     * @throws Exception
     */
    public boolean canWrite(String aliasName) throws Exception;
}
