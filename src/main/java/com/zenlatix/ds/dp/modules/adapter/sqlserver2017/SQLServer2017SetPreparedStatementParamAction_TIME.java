package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

/**
 * TIME parameters are bound as Timestamp, so the fraction of a second is kept (java.sql.Time drops
 * it); the counterpart of SQLServer2017GetResultValueAction_TIME.
 */
public class SQLServer2017SetPreparedStatementParamAction_TIME extends DefaultSetPreparedStatementParamAction.TIME {

	@Override
	public DBExecutedValue run(PreparedStatement stmt, int rowID, int paramIndex, int paramType, Object value, DBResourceImpl res) throws Exception {
		if (value == null) {
			// paramType is handed to setNull as the JDBC type code of the parameter.
			stmt.setNull(paramIndex, paramType);
		} else if (value instanceof Timestamp) {
			stmt.setTimestamp(paramIndex, (Timestamp) value);
		} else {
			// Any other non-null value must be a java.util.Date, such as java.sql.Time. Anything
			// else throws ClassCastException.
			stmt.setTimestamp(paramIndex, new Timestamp(((java.util.Date) value).getTime()));
		}
		return null;
	}
}
