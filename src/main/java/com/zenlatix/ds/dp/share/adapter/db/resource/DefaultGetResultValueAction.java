/*
 * Holds one Actions.GetResultValue implementation per JDBC column type; each reads column index of
 * the current row of result and returns it as a Java object. Every run here uses only result and
 * index, and the meta, rowID, type, precision, scale, nullable and resource arguments exist only
 * to fill the shared signature. Each primitive getter except BOOLEAN's is followed by wasNull, so
 * SQL NULL becomes null rather than 0 or false. Stream and LOB types are read fully into memory,
 * and their streams are closed in finally.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.util.StreamUtil;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Actions 인터페이스 중 GetResultValue 구현에 대한 구현 클래스. 
 */
public class DefaultGetResultValueAction  {

	/**
	 * Returns the autoboxed Boolean from getBoolean with no wasNull check, so a SQL NULL comes
	 * back as false, which is what getBoolean gives for NULL.
	 */
	public static class BOOLEAN implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getBoolean(index);
		}
	}
	
	/**
	 * wasNull reports on the last column read, so it must be called right after getBoolean and
	 * before any other read on result. A NULL column therefore yields null, not false.
	 */
	public static class BIT implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			boolean bool = result.getBoolean(index);
			if (result.wasNull()) return null;
			else return bool;
		}	
	}
	
	/**
	 * getBytes already returns null for SQL NULL, so no wasNull check is needed; the bytes are
	 * returned as the driver gives them.
	 */
	public static class BINARY implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getBytes(index);
		}
	}
	
	public static class VARBINARY implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getBytes(index);
		}
	}
		
	/**
	 * Drains the whole binary stream into one byte array through StreamUtil, so a large value is
	 * held fully in memory. A null stream means SQL NULL and yields null. The finally block closes
	 * the stream after both success and failure.
	 */
	public static class LONGVARBINARY implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {	
			InputStream in		= null;
			try {			
				in	= result.getBinaryStream(index);
				if (in == null) return null;
				
				return StreamUtil.toByteArray(in);
			} finally {
				if (in != null) in.close();
			}
		}
	}
	
	/**
	 * Two null checks apply here: getBlob gives null for SQL NULL, and the Blob's stream is
	 * checked again before copying. Only the stream is closed in finally.
	 */
	public static class BLOB implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			Blob blob			= result.getBlob(index);
			if (blob == null) return null;

			InputStream in			= null;

			try {			
				in	= blob.getBinaryStream();
				if (in == null) return null; 

				return StreamUtil.toByteArray(in);
			} finally {
				if (in != null) in.close();
			}
		}
	}
	
	/**
	 * Returns the string exactly as the driver gives it, so any blank padding in fixed-width
	 * values is kept.
	 */
	public static class CHAR implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getString(index);
		}
	}
	
	public static class VARCHAR implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getString(index);
		}
	}
	
	/**
	 * Reads the whole character stream through StreamUtil.toCharArray and wraps it in a String. A
	 * null reader means SQL NULL and yields null, and the reader is closed in finally.
	 */
	public static class LONGVARCHAR implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			Reader reader			= null;
			try {			
				reader			= result.getCharacterStream(index);						
				if (reader == null) return null;
				
				return new String(StreamUtil.toCharArray(reader));
			} finally {
				if (reader != null) reader.close();
			}
		}
	}
	
	/**
	 * Works like LONGVARCHAR but first obtains the Clob, so a NULL column stops at the first
	 * check. The characters are then copied out through the Clob's own reader, which is closed in
	 * finally.
	 */
	public static class CLOB implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			Clob clobData		= result.getClob(index);
			if (clobData == null) return null;
						
			Reader reader			= null;
			try {			
				reader			= clobData.getCharacterStream();						
				if (reader == null) return null;
				
				return new String(StreamUtil.toCharArray(reader));
			} finally {
				if (reader != null) reader.close();
			}
		}
	}
	
	/**
	 * getByte returns 0 for NULL, so wasNull, called before any other read, tells a stored 0 apart
	 * from NULL. The value is returned boxed as a Byte.
	 */
	public static class TINYINT implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			byte byteValue		= result.getByte(index);
			if (result.wasNull()) return null;
			else return byteValue;			
		}
	}
	
	/**
	 * Follows the same pattern as TINYINT: the value is boxed as a Short, and a NULL column gives
	 * null.
	 */
	public static class SMALLINT implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			short shortValue		= result.getShort(index);
			if (result.wasNull()) return null;
			else return shortValue;
		}
	}
	
	/**
	 * The value is boxed as an Integer, with wasNull turning NULL into null instead of 0.
	 */
	public static class INTEGER implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			int intValue		= result.getInt(index);
			if (result.wasNull()) return null;
			else return intValue;
		}
	}
	
	/**
	 * The value is boxed as a Long, with wasNull turning NULL into null instead of 0.
	 */
	public static class BIGINT implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			long longValue		= result.getLong(index);
			if (result.wasNull()) return null;
			else return longValue;
		}
	}
	
	/**
	 * getBigDecimal already returns null for NULL, so the wasNull branch gives the same result.
	 * The scale is whatever the driver sets, not the scale argument.
	 */
	public static class NUMERIC implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			BigDecimal decimalValue	= result.getBigDecimal(index);
			if (result.wasNull()) return null;
			else return decimalValue;			
		}		
		
	}
	
	public static class DECIMAL implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			BigDecimal decimalValue	= result.getBigDecimal(index);
			if (result.wasNull()) return null;
			else return decimalValue;
		}
	}
	
	/**
	 * REAL is read as a float and boxed as a Float, while FLOAT and DOUBLE below both read a
	 * double.
	 */
	public static class REAL implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			float floatValue		= result.getFloat(index);
			if (result.wasNull()) return null;
			else return floatValue;
		}
	}
	
	/**
	 * The JDBC FLOAT type is read with getDouble, not getFloat, and boxed as a Double; wasNull
	 * turns NULL into null.
	 */
	public static class FLOAT implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			double doubleValue		= result.getDouble(index);
			if (result.wasNull()) return null;
			else return doubleValue;
		}
	}
	
	public static class DOUBLE implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			double doubleValue		= result.getDouble(index);
			if (result.wasNull()) return null;
			else return doubleValue;
		}
	}
	
	/**
	 * The java.sql.Date is returned as is; the getter already gives null for NULL, and the same
	 * holds for TIME and TIMESTAMP below.
	 */
	public static class DATE implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getDate(index);
		}		
	}
	
	public static class TIME implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getTime(index);
		}
	}
	
	public static class TIMESTAMP implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getTimestamp(index);
		}
	}
	
	/**
	 * Serves as the fallback for any other type: the value comes back in the driver's string form,
	 * or as null for NULL.
	 */
	public static class OTHER implements Actions.GetResultValue {
		@Override
		public Object run(ResultSet result, ResultSetMetaData meta, int rowID, int index, int jdbcType, String nativeType, int precision, int scale, int nullable, DBResourceImpl resource) throws Exception {
			return result.getString(index);
		}
		
	}
	
	

}
