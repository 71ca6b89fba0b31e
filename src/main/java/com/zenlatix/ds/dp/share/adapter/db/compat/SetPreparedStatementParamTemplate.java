package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * Every JDBC type, including unlisted ones, is delegated to the default action. The explicit cases
 * only mark where a type-specific branch could be added.
 */
public class SetPreparedStatementParamTemplate implements Actions.SetPreparedStatementParam {

	private final Actions.SetPreparedStatementParam defaultAction = new DefaultSetPreparedStatementParam();
	                                                 
	@Override
	public void run(PreparedStatement preparedStmt, long rowID, 
			int fieldIndex, int fieldType, String nativeType, String fieldValue, 
			long metadataDefinedPrecision, ActionHolder actions, ResourceConfiguration resourceConf, Connection jdbcCon) 
			throws Exception 
	{
		// A null value is bound with setNull using the field's JDBC type, and the default action
		// is never called for it.
		if (fieldValue == null) {
			preparedStmt.setNull(fieldIndex, fieldType);
			return;
		}
		
		switch (fieldType) {
		
		
		case Types.NUMERIC: //fall through
		case Types.DECIMAL: //fall through
		case Types.DATE: //fall through
		case Types.TIME: //fall through
		case Types.TIMESTAMP: //fall through
		case Types.BIGINT:
		case Types.BIT:
		case Types.CHAR: //fall through
		case Types.CLOB: //fall through
		case Types.DOUBLE: //fall through
		case Types.FLOAT: //fall through
		case Types.INTEGER: //fall through
		case Types.LONGVARCHAR: //fall through
		case Types.REAL: //fall through
		case Types.BINARY: //fall through
		case Types.BLOB: //fall through
		case Types.LONGVARBINARY: //fall through
		case Types.VARBINARY: //fall through
		case Types.SMALLINT: //fall through
		case Types.TINYINT: //fall through
		case Types.OTHER: //fall through
		case Types.VARCHAR: //fall through
		default:
			defaultAction.run(preparedStmt, rowID, 
					fieldIndex, fieldType, nativeType, fieldValue, 
					metadataDefinedPrecision, actions, resourceConf, jdbcCon);
		}
		
	}
}
