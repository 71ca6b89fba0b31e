/*
 * Binds a Float parameter with setFloat, and binds a null value as SQL NULL of the given JDBC
 * type.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

public class MySQLSetPreparedStatementParamAction_FLOAT extends DefaultSetPreparedStatementParamAction.FLOAT {
	
	@Override
	public DBExecutedValue run(PreparedStatement statement, int rowID, int index, 
			int jdbcType, Object value, DBResourceImpl resource) throws Exception {
		
		if(value != null) {
			// A value that is not a Float, for example a Double, fails this cast.
			float floatValue = (Float)value;
			statement.setFloat(index, floatValue);
		} else {
			statement.setNull(index, jdbcType);
		}
		
		// No executed value is reported back to the caller.
		return null;
	}
}
