/*
 * Reads one output parameter of an executed CallableStatement and turns it into a Java value,
 * choosing the getter from the JDBC type code the caller passes. The parameter is first fetched
 * with getObject to detect SQL NULL, then read again with the typed getter. BLOB and CLOB values
 * are copied into a byte array or String, with their streams closed. The five-argument overload
 * ignores the type name and delegates to the four-argument one, and rowID does not affect the
 * result.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.util.StreamUtil;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Types;

public class DefaultGetCallableOutputValueAction implements Actions.GetCallableOutputValue {

	public DefaultGetCallableOutputValueAction() {
		super();
	}

	@Override
	public Object run(int rowID, int index, int jdbcType, CallableStatement callable) throws Exception {
		// A null from getObject stands for SQL NULL, so the primitive getters below never turn a
		// NULL into 0 or false; for example, INTEGER NULL returns null, not 0.
		if (isNull(callable.getObject(index))) {
			return null;
		}
		
		switch (jdbcType){
		case Types.BIT:
			return callable.getBoolean(index);
		case Types.TINYINT:
			return callable.getByte(index);
		case Types.SMALLINT:
			return callable.getShort(index);
		case Types.INTEGER:
			return callable.getInt(index);
		case Types.BIGINT:
			return callable.getLong(index);
		// FLOAT and REAL both come back as Float, while DOUBLE keeps double precision.
		case Types.FLOAT:
			return callable.getFloat(index);
		case Types.REAL:
			return callable.getFloat(index);
		case Types.DOUBLE:
			return callable.getDouble(index);
		// NUMERIC and DECIMAL are read as BigDecimal, so scale and precision are kept exactly.
		case Types.NUMERIC:
			return callable.getBigDecimal(index);
		case Types.DECIMAL:
			return callable.getBigDecimal(index);
		case Types.CHAR:
			return callable.getString(index);
		case Types.VARCHAR:
			return callable.getString(index);
		case Types.LONGVARCHAR:
			return callable.getString(index);
		case Types.BINARY:
			return callable.getBytes(index);
		case Types.VARBINARY:
			return callable.getBytes(index);
		case Types.LONGVARBINARY:
			return callable.getBytes(index);
		case Types.DATE:
			return callable.getDate(index);
		case Types.TIME:
			// TIME and TIMESTAMP are read with their own getters, so the time-of-day part is kept.
			return callable.getTime(index);
		case Types.TIMESTAMP:
			return callable.getTimestamp(index);
		case Types.BOOLEAN:
			return callable.getBoolean(index);
		case Types.BLOB:
			{
				Blob blob = callable.getBlob(index);
				
				if (blob == null) 
					return null;

				// The stream is closed in finally, so a failure while copying still releases it.
				InputStream in = null;
				try {
					in = blob.getBinaryStream();
					return StreamUtil.toByteArray(in);
				} finally  {
					if (in != null) 
						in.close();
				}
			}
			
		case Types.CLOB:
			{
				Clob clob = callable.getClob(index);
				
				if (clob == null) 
					return null;

				Reader reader = null;
				try {
					reader = clob.getCharacterStream();
					
					// A driver may return no character stream; that case is treated as a null
					// value.
					if (reader == null) 
						return null;
					
					return new String(StreamUtil.toCharArray(reader));
					
				} finally  {
					if (reader != null) 
						reader.close();
				}
			}
			
		default:
			// Any type code not listed above returns whatever the driver's getObject gives, which
			// means getObject is called a second time.
			return callable.getObject(index);
		}
	}
	
	@Override
	public Object run(int rowID, int index, int jdbcType, String jdbcTypeName, CallableStatement callable)
			throws Exception {
		return run(rowID, index, jdbcType, callable);
	}

	private boolean isNull(Object value) {
		return (value == null);
	}
}
