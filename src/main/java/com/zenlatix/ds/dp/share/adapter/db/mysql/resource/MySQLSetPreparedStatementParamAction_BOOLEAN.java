/*
 * Binds a Boolean parameter as a byte, 1 for true and 0 for false, and binds a null value as SQL
 * NULL of the given JDBC type.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

public class MySQLSetPreparedStatementParamAction_BOOLEAN extends DefaultSetPreparedStatementParamAction.BOOLEAN {
	
	@Override
	public DBExecutedValue run(PreparedStatement statement, int rowID, int index, 
			int jdbcType, Object value, DBResourceImpl resource) throws Exception {
		
		if(value != null) {
			// A value that is not a Boolean fails this cast with ClassCastException.
			boolean booleanValue = (Boolean)value;
			byte byteValue = (byte)(booleanValue ? 1 : 0);
			statement.setByte(index, byteValue);
		} else {
			statement.setNull(index, jdbcType);
		}
		
		// No executed value is reported back to the caller.
		return null;
	}
}
