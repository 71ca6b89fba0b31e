/*
 * Reads one stored-procedure output parameter by outIndex and picks the getter from jdbcType.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2017;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerGetCallableOutputValueAction;

import java.sql.CallableStatement;
import java.sql.Types;

public class SQLServer2017GetCallableOutputValueAction extends SQLServerGetCallableOutputValueAction {

	@Override
	public Object run(int index, int outIndex, int jdbcType, CallableStatement call) throws Exception {
		// Long binary and long text types are read with typed getters and skip the getObject path.
		if (jdbcType == Types.LONGVARBINARY) {
			return call.getBytes(outIndex);
		}
		
		if (jdbcType == Types.LONGVARCHAR) {
			return call.getString(outIndex);
		}
		
		Object value = call.getObject(outIndex);
		
		if (value == null) {
			return value;
		}
		
		switch (jdbcType) {
		// DATETIMEOFFSET values are returned as their string form.
		case microsoft.sql.Types.DATETIMEOFFSET: value = value.toString(); break;
		
		// The driver must return a Short for these types, or the cast throws ClassCastException.
		// byteValue narrows the value, so 200 becomes -56.
		case Types.TINYINT:
			value = ((Short) value).byteValue(); break;
		case Types.SMALLINT:
			value = ((Short) value).shortValue(); break;
		}
		
		return value;
	}
}
