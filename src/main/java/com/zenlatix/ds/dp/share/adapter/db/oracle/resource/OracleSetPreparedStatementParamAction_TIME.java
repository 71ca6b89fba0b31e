/*
 * Oracle override of the time prepared-statement setter that refuses every call. run always throws
 * UnsupportedOperationException, so no time value, null included, is bound through this action.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

public class OracleSetPreparedStatementParamAction_TIME extends DefaultSetPreparedStatementParamAction.TIME{
    
	public DBExecutedValue run(PreparedStatement ps, int rowID, 
			int index, int jdbcType, Object value, DBResourceImpl resource) throws Exception {
		throw new UnsupportedOperationException("TIME");
	}
	
    
}
