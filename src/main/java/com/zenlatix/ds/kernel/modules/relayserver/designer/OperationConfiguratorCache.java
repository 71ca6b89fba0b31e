/*
 * Caches operation configurator containers and the DataProcessingConnection each one uses, keyed
 * by configurator ID, together with a per-session list of the IDs registered under that session.
 * All three are static maps shared across the process. registerOperationConfigurator fills all
 * three maps, and the getters read by configurator ID. releaseOperationConfigurator closes the
 * resources a configurator references, then the configurator, and optionally its connection.
 * releaseSession releases every configurator registered for a session but leaves their connections
 * open.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.dp.system.ConfigurationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DataProcessingOperationConfigElementContainerのキャッシュを管理する。
 */
public class OperationConfiguratorCache {
    
    /**
     * Maps a session ID to the configurator IDs registered under it, in registration order;
     * registering the same ID twice adds it to the list twice.
     */
    private static final Map<String, List<String>> configuratorIdListMap =
        new ConcurrentHashMap<String, List<String>>();
    
    /**
     * Maps a configurator ID to its container; registering the same ID again replaces the earlier
     * entry.
     */
    private static final Map<String, DataProcessingOperationConfigElementContainer> configuratorMap =
        new ConcurrentHashMap<String, DataProcessingOperationConfigElementContainer>();
    
    /**
     * Maps a configurator ID to the connection passed when it was registered.
     */
    private static final Map<String, DataProcessingConnection> connectionMap =
        new ConcurrentHashMap<String, DataProcessingConnection>();
    
    private OperationConfiguratorCache() {}
    
    /**
     * DataProcessingOperationConfigElementContainerをキャッシュに登録する。<br>
     * 同一のsessionIdが指定されたDataProcessingOperationConfigElementContainerは同じセッションに属するとみなす。
     * @param sessionId セッションID
     * @param configuratorId オペレーション設定パネルの ID 
     * @param configurator DataProcessingOperationConfigElementContainer
     * @param connection DataProcessingConnection
     * @throws Exception
     */
    public static void registerOperationConfigurator(String sessionId,
                                                     String configuratorId,
                                                     DataProcessingOperationConfigElementContainer configurator,
                                                     DataProcessingConnection connection)
        throws Exception {
        
        configuratorMap.put(configuratorId, configurator);
        
        List<String> configuratorIdList = configuratorIdListMap.get(sessionId);
        // The list is created on the first registration for a session and stays until
        // releaseSession removes it.
        if (configuratorIdList == null) {
            configuratorIdList = new ArrayList<String>();
            configuratorIdListMap.put(sessionId, configuratorIdList);
        }
        configuratorIdList.add(configuratorId);
        
        connectionMap.put(configuratorId, connection);
    }
    
    /**
     * DataProcessingOperationConfigElementContainerへの参照を返す。
     * @param configuratorId configuratorId
     * @return DataProcessingOperationConfigElementContainer
     */
    public static DataProcessingOperationConfigElementContainer getOperationConfigurator(String configuratorId) {
        return configuratorMap.get(configuratorId);
    }
    
    /**
     * DataProcessingConnectionへの参照を返す。
     * @param configuratorId
     * @return DataProcessingConnection
     */
    public static DataProcessingConnection getConnection(String configuratorId) {
        return connectionMap.get(configuratorId);
    }
    
    /**
     * DataProcessingOperationConfigElementContainerを解放する。
     * @param configuratorId
     * @throws Exception
     */
    public static void releaseOperationConfigurator(String configuratorId) throws Exception {
        releaseOperationConfigurator(configuratorId, true);
    }
    
    /**
     * DataProcessingOperationConfigElementContainerを解放する。
     * @param configuratorId
     * @param closeConnection DataProcessingOperationConfigElementContainerを利用していたコネクションを閉じるならtrue
     * @throws Exception
     */
    public static void releaseOperationConfigurator(String configuratorId, boolean closeConnection)
        throws Exception {
        
        DataProcessingOperationConfigElementContainer configurator =
            configuratorMap.get(configuratorId);
        DataProcessingConnection connection = connectionMap.get(configuratorId);
        // The configurator and connection entries are checked and removed independently, so a call
        // with an ID missing from either map still handles the other.
        if (configurator != null) {
            configuratorMap.remove(configuratorId);
            
            // The reference names found in the configurator's properties name resources on the
            // connection, and each is closed before the configurator itself. For example, two
            // referenced resources lead to two closeResource calls.
            Properties resourceProps =
                ConfigurationUtil.retrieveReferenceNames(configurator.getProperties());
            // Without a cached connection, the referenced resources are not closed, but the
            // configurator still is.
            if (connection != null) {
                for (Object valueObj : resourceProps.values()) {
                    String resourceName = (String)valueObj;
                    connection.closeResource(resourceName);
                }
            }
            
            configurator.close();
        }
        // The connection entry is removed even when closeConnection is false, so getConnection
        // returns null afterwards in both cases.
        if (connection != null) {
            connectionMap.remove(configuratorId);
            if (closeConnection) {
                connection.close();
            }
        }
    }
    
    /**
     * 指定したセッションに属する DataProcessingOperationConfigElementContainer など、キャッシュ上のオブジェクトをすべて解放する。
     * @param sessionId セッションID
     */
    public static void releaseSession(String sessionId) {
        // A null session ID is ignored, and so is an ID with no registered list.
        if (sessionId == null) {
            return;
        }
        // Removing the list first means a second releaseSession call for the same ID finds nothing
        // and returns.
        List<String> configuratorIdList = configuratorIdListMap.remove(sessionId);
        if (configuratorIdList == null) {
            return;
        }
        for (String configuratorId : configuratorIdList) {
            try {
                // Passing false leaves each connection open; only the cache entries, the
                // referenced resources and the configurators are released.
                releaseOperationConfigurator(configuratorId, false);
            } catch (Exception e) {
                // A failure on one configurator is logged as a warning, and the loop goes on with
                // the remaining IDs.
                Res.log().fwarn(e.getMessage(), e);
            }
        }
    }
}
