/*
 * Reports a column's precision, using the JDBC display size for BINARY, CHAR and VARCHAR columns
 * and the default implementation for all other types.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultGetColumnPrecision;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.Types;

public class PostgreSQLGetColumnPrecision implements Actions.GetColumnPrecision {
	private Actions.GetColumnPrecision defaultImplementation = new DefaultGetColumnPrecision();

	public long run(ResultSetMetaData meta, int columnNo,
			ActionHolder holder, Connection con) throws Exception {
		// For example, a VARCHAR column with display size 50 yields 50, while a NUMERIC column
		// goes to DefaultGetColumnPrecision.
		switch (meta.getColumnType(columnNo)) {
			case Types.BINARY :
			case Types.CHAR :
			case Types.VARCHAR :
				return meta.getColumnDisplaySize(columnNo);
		}

		return defaultImplementation.run(meta, columnNo, holder, con);
	}
}
