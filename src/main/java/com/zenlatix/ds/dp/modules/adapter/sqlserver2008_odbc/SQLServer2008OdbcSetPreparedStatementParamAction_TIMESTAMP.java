/*
 * Binds timestamp parameters. Non-null values go to the parent's TIMESTAMP binding, and its result
 * is returned. Null is bound as an SQL NULL typed DATE, whatever type code the caller passed in.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

public class SQLServer2008OdbcSetPreparedStatementParamAction_TIMESTAMP extends DefaultSetPreparedStatementParamAction.TIMESTAMP {
    public DBExecutedValue run(PreparedStatement ps, int rowid, int index, int type, Object data, DBResourceImpl resource) throws Exception {     
        if(data == null)
            ps.setNull(index, Types.DATE);
        else{
        	return super.run(ps, rowid, index, type, data, resource);
        }
        
		// Only the null branch reaches this line, so it returns no executed value.
		return null;
	}
}
