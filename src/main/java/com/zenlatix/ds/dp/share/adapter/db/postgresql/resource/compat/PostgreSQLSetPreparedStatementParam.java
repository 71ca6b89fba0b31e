/*
 * Binds string values to prepared statement parameters for PostgreSQL. Time and timestamp text
 * goes straight to the driver, oid columns receive decoded base64 streams, and other types use the
 * inherited default binding.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultSetPreparedStatementParam;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;

public final class PostgreSQLSetPreparedStatementParam extends
		DefaultSetPreparedStatementParam {
	/**
	 * No parsing happens here, so the value must already be in a form PostgreSQL accepts, such as
	 * the text PostgreSQLGetResultValue produces.
	 */
	protected void setTime(PreparedStatement ps, long rowCount, int col,
			int jdbcType, String nativeType, String val) throws Exception {
		ps.setString(col, val);
	}

	/**
	 * Like setTime, this sends the timestamp string to the server unconverted.
	 */
	protected void setTimestamp(PreparedStatement ps, long rowCount, int col,
			int jdbcType, String nativeType, String val) throws Exception {
		ps.setString(col, val);

	}

	/*
	 * oid columns hold base64-encoded binary data, which is passed as a stream.
	 */
	@Override
	protected void setVarbinary(PreparedStatement ps, long rowCount, int col,
			int jdbcType, String nativeType, String val) throws Exception {
		if (!nativeType.equalsIgnoreCase("oid")) {
			super.setVarbinary(ps, rowCount, col, jdbcType, nativeType, val);
			return;
		}

		byte[] b = DBAdapterUtility.base64Decode(val);
		ByteArrayInputStream is = new ByteArrayInputStream(b);
		// The length given is the decoded byte count, not the length of the base64 text.
		ps.setBinaryStream(col, is, b.length);
	}

}
