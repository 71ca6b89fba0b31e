package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

/**
 * Sends TINYINT as a string in the unsigned range 0 to 255.
 */
public class SQLServerOdbcSetPreparedStatementParamAction_TINYINT extends
		DefaultSetPreparedStatementParamAction.TINYINT {
	
	public DBExecutedValue run(PreparedStatement pstmt, int rowID,
			int paramIndex, int jdbcType, Object value, DBResourceImpl resource)
			throws Exception {

		if (value == null) {
			pstmt.setNull(paramIndex, jdbcType);
		} else {
			
			// The value must parse as an integer, otherwise NumberFormatException
			// is thrown. Both signed byte values and unsigned values (0 to 255) are accepted.
			int b = Integer.parseInt(value.toString());
			String v = null;
			if (b < 0 && b >= Byte.MIN_VALUE) {
				// Maps a signed byte to unsigned, e.g. -1 becomes 255 and -128 becomes 128.
				v = String.valueOf(b + 256);
			} else {
				v = String.valueOf(b);
			}
			pstmt.setString(paramIndex, v);
		}
		return null;
	}

}
