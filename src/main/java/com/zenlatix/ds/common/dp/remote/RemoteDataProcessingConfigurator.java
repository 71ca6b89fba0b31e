package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.Item;

import java.io.IOException;
import java.rmi.Remote;
import java.util.Properties;

/**
 * Remote side of a configuration session. Values that need module classes come back marshalled and
 * are unpacked with the module class loader.
 */
public interface RemoteDataProcessingConfigurator
        extends Remote {
    
    /**
     * @see ConfigElementProvider#getGroups()
     */
    RemoteDataProcessingMarshalledObject getGroups() throws PlugInException, IOException;


    /**
     * 設定パラメータの配列を取得する
     * 
     * @param group グループ
     * @return ConfigParam[]
     * @throws PlugInException
     * @throws IOException
     */
    RemoteDataProcessingMarshalledObject getConfigParams(String group)  throws PlugInException, IOException;
    
    /**
     * 設定パラメータを取得する
     * 
     * @param key キー
     * @return ConfigParam
     * @throws PlugInException
     * @throws IOException
     */
    RemoteDataProcessingMarshalledObject getConfigParam(String key)  throws PlugInException, IOException;

    /**
     * グリッドのカラムを取得する
     * 
     * @param group グループ
     * @throws PlugInException
     * @throws IOException
     */
    RemoteDataProcessingMarshalledObject getColumns(String group)  throws PlugInException, IOException;


    /**
     * ツリーのノードのノード名を取得する
     * 
     * @param key キー
     * @throws PlugInException
     * @throws IOException
     */
    RemoteDataProcessingMarshalledObject getNodes(String key)  throws PlugInException, IOException;


    /**
     * @see ConfigElementProvider#getProperties()
     */
    Properties getProperties() throws PlugInException, IOException;


    /**
     * @see com.zenlatix.ds.common.spi.config.ConfigurationManager#close()
     */
    void close() throws PlugInException, IOException;
    
    
    /**
     * Index集合を取得する
     * 
     * @param key キー
     * @return Index集合
     * @throws PlugInException
     * @throws IOException
     */
    Item[] getItems(String key)  throws PlugInException, IOException;

    
    /**
     * Index集合を取得する
     * 
     * @param key キー
     * @param nodekey ノードキー
     * @return Index集合
     * @throws PlugInException
     * @throws IOException
     */
    Item[] getNodeItems(String key, String nodekey)  throws PlugInException, IOException;


    /**
     * Column集合を取得する
     * 
     * @param key キー
     * @param filter フィルター
     * @return Column集合
     * @throws PlugInException
     * @throws IOException
     */
    Item[] getItems(String key, String filter)  throws PlugInException, IOException;


    /**
     * Select集合を取得する
     * 
     * @param key キー
     * @param column カラム
     * @return Index集合
     * @throws PlugInException
     * @throws IOException
     */
    Item[] getItems(String key, int column)  throws PlugInException, IOException;


    /**
     * @see PropertyConfigElement#verify(String)
     */
    void verify(String key, String value)
        throws PlugInException, IOException;;
    
    /**
     * 
     * @param key キー
     * @param nodekey ノードキー
     * @param value value
     * @throws PlugInException
     * @throws IOException
     */
    void verifyNodeValue(String key, String nodekey, String value)
        throws PlugInException, IOException;;


    /**
     * 
     * @param key キー
     * @param column カラム
     * @param value value
     * @throws PlugInException
     * @throws IOException
     */
    void verify(String key, String column, String value)
        throws PlugInException, IOException;;


    /**
     * 
     * @param key キー
     * @param column カラム
     * @param value value
     * @throws PlugInException
     * @throws IOException
     */
    void verify(String key, int column, String value)
        throws PlugInException, IOException;


    /**
     * 使用可能なリソースの配列を取得する
     *  
     * @param key キー
     * @return ResourceIdentifier[]
     * @throws PlugInException
     * @throws IOException
     */
     ResourceIdentifier[] getAvailableResources(String key) 
        throws PlugInException, IOException;


    /**
     * @see PropertyConfigElement#getValue()
     */
    String getValue(String key)
        throws PlugInException, IOException;

    /**
     * @see TableConfigElement#getTableValues()
     */
    String[][] getTableValues(String key)
        throws PlugInException, IOException;



    /**
     * @see ActionConfigElement#actionPerformed(Object)
     */
    ConfigEvent[] actionPerformed(String key, Object parameter)
            throws PlugInException, IOException;
    

    /**
     * @see PropertyConfigElement#setValue(String)
     */
    ConfigEvent[] setValue(String key, String value)
        throws PlugInException, IOException;

    
    /**
     * Returns change events like the other setters.
     */
    ConfigEvent[] setTableValues(String key, String[][] value)
        throws PlugInException, IOException;


    /**
     * @see TableConfigElement#setTableValue(int,int,String)
     */
    ConfigEvent[] setTableValue(String key, int row, int column, String value)
        throws PlugInException, IOException;


    /**
     * Returns change events like the other setters.
     */
    ConfigEvent[] insertRow(String key, int row)
        throws PlugInException, IOException;


    /**
     * @see TableConfigElement#swap(int,int)
     */
    ConfigEvent[] swap(String key, int row1, int row2)
        throws PlugInException, IOException;

    
    /**
     * Returns the current node values of the tree element with this key.
     */
    NodeValue getNodeValues(String key)
        throws PlugInException, IOException;

    
    ConfigEvent[] setNodeValues(String key, NodeValue value)
        throws PlugInException, IOException;


    /**
     * Returns the reference name held by the element with this key.
     */
    String getReferenceName(String key) 
        throws PlugInException, IOException;


    ConfigEvent[] setReferenceName(String key, String name) 
        throws PlugInException, IOException;
}
