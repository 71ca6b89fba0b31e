/*
 * Empties a table through a connection resource named in the operation configuration. execute
 * resolves the CONNECTION resource and the TABLE_NAME setting, logs the start, runs a prepared
 * truncate statement on the resource's connection wrapper, and logs success. Any failure is
 * rethrown as an OperationException that carries an error map, while on success the returned map
 * is empty.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWExceptionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

/**
 * テーブルのtruncateを実行する。
 */
public class DrsumTruncateTableDataOperation implements Operation {
    
    private final OperationContext context;
    private final OperationConfiguration conf;
    /**
     * Kept as a field so the catch block can tell whether the lookup got as far as finding a
     * resource.
     */
    private DrsumConnectionResource resource;
    
    
    public DrsumTruncateTableDataOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        this.conf = conf;
        this.context = context;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
     */
    @SuppressWarnings("unchecked")
    public Map execute(Map inputData) throws Exception {
        Map ret = new HashMap();
        try {
            // Both settings are read from the configuration and turned into strings with toString.
            String referenceName = conf.getValue("CONNECTION").toString();
            resource = (DrsumConnectionResource) context.getResource(referenceName);
            if (resource == null) {
                throw new ResourceNotFoundException(referenceName);
            }
            
            String tableName = conf.getValue("TABLE_NAME").toString();
            // An empty table name is rejected before any connection is used; a name made only of
            // spaces passes this check.
            if (tableName.equals("")) {
                throw new InvalidPropertyConfigurationException(Res.getString(Res.PUT_TABLE_DATA_TABLE_NAME_NOT_DEFINED));
            }
            
            LoggingContext log = context.log();
            DbiConnectionExWrapper con = resource.getDbiConnectionEx();
            
            log.finfo(Res.getString(Res.TRUNCATE_TABLE_DATA_START, tableName));
            //Truncateを実行
            truncateExecute(con, tableName);
            log.finfo(Res.getString(Res.TRUNCATE_TABLE_DATA_SUCCEEDED));
        } catch(Exception e) {
            // Before a resource exists there is nothing to interpret the failure, so the error
            // code is taken from a DWExceptionWrapper thrown directly or found as the cause;
            // otherwise error_code is stored as null.
            if(resource == null) {
                // connection リソースを取得できなかった場合
                Integer errorCode = null;
                if (e instanceof DWExceptionWrapper) {
                    errorCode = ((DWExceptionWrapper) e).getErrorCode();
                } else if (e.getCause() instanceof DWExceptionWrapper) {
                    errorCode = ((DWExceptionWrapper) e.getCause()).getErrorCode();
                }
                ret.put("error_code", errorCode);
            } else {
                // The resource writes its own error details into ret.
                resource.handleException(e, ret);
            }
            // The same map travels with the exception, so callers see error details only through
            // OperationException.
            throw new OperationException(e, ret);
        }

        return ret;
    }
    
    /** 実行したSQLに誤りがあれば例外が発生します。
     * @param con
     * @param tname
     * @throws Exception
     */
	private void truncateExecute(DbiConnectionExWrapper con, String tname) throws Exception {
		// The table name is supplied as the single bound parameter of the prepared statement.
		final String sql = "truncate ?";
		DbiPreparedExWrapper statement = null;
        try {
            statement = con.preparedEx(sql);
            statement.setParamSize(1);
            statement.setParamNumber(1, tname);
            statement.executeUpdate();
        } finally {   
            // Closed in finally so the statement is released whether or not the update throws.
            if (statement != null) {
            	statement.close();
            }
        }
	}
	
    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.spi.Operation#destroy()
     */
    public void destroy() throws Exception {
    }

}
