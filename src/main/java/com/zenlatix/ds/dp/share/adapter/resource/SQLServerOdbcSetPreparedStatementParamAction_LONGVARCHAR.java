/*
 * Binds a text value to a LONGVARCHAR parameter. A null value is bound with setNull using the
 * caller's jdbcType. Any other value is cast to String and passed to setObject as LONGVARCHAR,
 * whatever jdbcType says. The method always returns null.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

public class SQLServerOdbcSetPreparedStatementParamAction_LONGVARCHAR extends
		DefaultSetPreparedStatementParamAction.LONGVARCHAR {
	
	public DBExecutedValue run(PreparedStatement pstmt, int rowID,
			int paramIndex, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {

		String string = (String) value;
		if (string == null) {
			pstmt.setNull(paramIndex, jdbcType);
		} else {
			pstmt.setObject(paramIndex, string, Types.LONGVARCHAR);
		}
		return null;
	}

}
