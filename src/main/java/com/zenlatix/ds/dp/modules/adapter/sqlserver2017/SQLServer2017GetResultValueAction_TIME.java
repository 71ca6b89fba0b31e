/*
 * Reads TIME columns by column index as a java.sql.Timestamp and ignores the metadata, row, type
 * and resource arguments.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class SQLServer2017GetResultValueAction_TIME extends DefaultGetResultValueAction.TIME {

	@Override
	public Object run(ResultSet result, ResultSetMetaData rsMeta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl res) throws Exception {
		// A SQL NULL gives null.
		return result.getTimestamp(index);
	}
}
