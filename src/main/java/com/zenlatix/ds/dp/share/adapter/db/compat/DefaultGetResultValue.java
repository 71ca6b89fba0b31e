/*
 * Converts one result column of the current row to a string, choosing the getter by the JDBC type
 * code. Numbers, dates, times and timestamps use their Java string forms, and character and CLOB
 * data are read in full. Binary and BLOB data go through DBAdapterUtility.base64Encode and become
 * text. SQL NULL comes back as null, a type code not listed raises
 * UnsupportedJDBCDataTypeException naming the code and native type, and any stream or reader
 * opened is closed in finally.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;

public class DefaultGetResultValue implements Actions.GetResultValue {

	@Override
	public String run(ResultSet result, ResultSetMetaData meta, long rowID, int index,
			int columnType, String nativeSQLType, int scale, long precision, int nullable,
			ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
		InputStream in = null;
		Reader reader = null;
		try {
			switch (columnType) {
			case java.sql.Types.BIT://-7
				boolean bool = result.getBoolean(index);
				// Primitive getters return false or 0 for SQL NULL, so wasNull must be checked
				// right after the getter to tell NULL from a real zero; the numeric branches below
				// do the same.
				if (result.wasNull()) {
					return null;
				}

				// True maps to "1" and false to "0", not to the words true and false.
				return (bool == true) ? "1" : "0";
			case java.sql.Types.CHAR: //1
			case java.sql.Types.VARCHAR: //12
				return result.getString(index);
			case java.sql.Types.NUMERIC: //2
			case java.sql.Types.DECIMAL: //3
				BigDecimal decimalValue = result.getBigDecimal(index);
				return decimalValue == null ? null : decimalValue.toString();

		    case java.sql.Types.TINYINT://-6
			case java.sql.Types.SMALLINT://5
				short shortValue = result.getShort(index);
				return (result.wasNull()) ? null : String.valueOf(shortValue);
			case java.sql.Types.INTEGER://4
				int intValue = result.getInt(index);
				return (result.wasNull()) ? null : String.valueOf(intValue);

			case java.sql.Types.BIGINT://-5
				long longValue = result.getLong(index);
				return (result.wasNull()) ? null : String.valueOf(longValue);

			case java.sql.Types.REAL://7
				float floatValue = result.getFloat(index);
				return (result.wasNull()) ? null : String.valueOf(floatValue);

			case java.sql.Types.FLOAT://6
			case java.sql.Types.DOUBLE://8
				double doubleValue = result.getDouble(index);
				return (result.wasNull()) ? null : String.valueOf(doubleValue);

			case java.sql.Types.BINARY://-2
			case java.sql.Types.VARBINARY://-3
				byte[] byteValue = result.getBytes(index);
				if (byteValue == null) {
					return null;
				} else {
					return byteArray2String(byteValue);
				}

			case java.sql.Types.DATE://91
				Date date = result.getDate(index);
				return date == null ? null : date.toString();

			case java.sql.Types.TIME://92
				Time time = result.getTime(index);
				return time == null ? null : time.toString();

			case java.sql.Types.TIMESTAMP://93
				Timestamp timestamp = result.getTimestamp(index);
				return timestamp == null ? null : timestamp.toString();

			// The reader is kept in the outer variable so the finally block closes it after
			// reader2String has drained it.
			case java.sql.Types.LONGVARCHAR://-1
				reader = result.getCharacterStream(index);
				if (reader == null) {
					return null;
				}
				
				return reader2String(reader);

			case java.sql.Types.LONGVARBINARY://-4
				in = result.getBinaryStream(index);
				if (in == null) {
					return null;
				}

				return inputStream2String(in);

            case java.sql.Types.BLOB: //2004
                Blob blob = result.getBlob(index);
                if (blob == null) {
                    return null;
                }
                
                in = blob.getBinaryStream();
                
				if (in == null) {
					return null;
				}

				return inputStream2String(in);

            case java.sql.Types.CLOB: //2005
                Clob clobData = result.getClob(index);
                if (clobData == null) {
                    return null;
                }
                
                reader = clobData.getCharacterStream();
                if (reader == null) {
                    return null; 
                }

                return reader2String(reader);

			// These types return the driver's getString rendering, so BOOLEAN yields the driver's
			// text rather than the 1 or 0 used for BIT.
			case java.sql.Types.STRUCT: // 2002
			case java.sql.Types.ARRAY: // 2003
			case java.sql.Types.NULL: //0
			case java.sql.Types.REF: // 2006
			case java.sql.Types.DATALINK://70
			case java.sql.Types.BOOLEAN://16
			case java.sql.Types.DISTINCT: // 2001
			case java.sql.Types.OTHER: //1111
				return result.getString(index);

			}

			// unsupported
			throw new UnsupportedJDBCDataTypeException(
					"Unsupported JDBC type. The type code is: "
							+ columnType
							+ " Underlaying native sql type is: "
							+ nativeSQLType);
			
		} finally {
			// Close failures are swallowed so they never replace the returned value or an
			// exception already thrown.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		
	}
	
	/**
	 * Wraps the array in a stream so it goes through the same encoder as LONGVARBINARY and BLOB
	 * data.
	 */
	private String byteArray2String(byte[] value) throws Exception {
		byte[] byteArray = DBAdapterUtility.base64Encode(
				new ByteArrayInputStream(value));
		// new String(byte[]) decodes with the platform default charset.
		return new String(byteArray);
	}

	private String inputStream2String(InputStream in) throws Exception {
		byte[] value = DBAdapterUtility.base64Encode(in);
		return new String(value);
	}

	/**
	 * Copies the reader in 1024-char chunks until read returns -1; a 2500-char value takes reads
	 * of 1024, 1024 and 452 characters.
	 */
	private String reader2String(Reader reader) throws IOException {
		char[] buff = new char[1024];
		StringBuilder strBuffer = new StringBuilder();
		int i;
		while ((i = reader.read(buff, 0, buff.length)) != -1) {
			strBuffer.append(buff, 0, i);
		}

		return strBuffer.toString();
	}

}
