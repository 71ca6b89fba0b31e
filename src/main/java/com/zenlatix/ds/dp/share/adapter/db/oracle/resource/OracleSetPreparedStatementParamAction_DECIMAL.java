/*
 * Binds decimal parameters for Oracle as text. A null value becomes a SQL NULL of the given JDBC
 * type, and run always returns null instead of an executed-value record.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

public class OracleSetPreparedStatementParamAction_DECIMAL extends DefaultSetPreparedStatementParamAction.DECIMAL{
	
	public OracleSetPreparedStatementParamAction_DECIMAL(){}
	  
	public DBExecutedValue run(PreparedStatement ps, int rowID, 
			int index, int jdbcType, Object value, DBResourceImpl resource) throws Exception {

		if (value == null) {
			ps.setNull(index, jdbcType);
	    } 
	    else {
			// Any non-null value is bound through toString. For example, a BigDecimal 12.50 is
			// sent as the string "12.50".
			ps.setString(index, value.toString());
		}
		
		return null;
	}
	
}
