/*
 * Converts input-parameter values into SQL literal text, picking a formatter for each column from
 * the column's JDBC type code. Numeric and bit types are rendered with String.valueOf, and
 * character, date and time types are wrapped in single quotes. Several types throw
 * UnsupportedOperationException, and codes outside the switch throw IllegalArgumentException. Each
 * formatter is a protected method, so a subclass can change the text for one type without copying
 * the dispatch.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;

import java.sql.Types;

public class DefaultGetInparameterValueStringsAction implements Actions.GetInparameterValueStrings {
	public DefaultGetInparameterValueStringsAction() {
		super();
	}

	@Override
	public String[] run(ColumnObject[] columns, Object[] values) throws Exception {
		// The output is sized by columns, and values is indexed in parallel, so values needs at
		// least as many entries or the loop fails with ArrayIndexOutOfBoundsException.
		String[] stringValues = new String[columns.length];
		
		// The first unsupported type stops the whole conversion, and no partial array is returned.
		for(int i=0; i<columns.length; i++) {
			switch(columns[i].getJdbcType()){
			case Types.ARRAY:
				stringValues[i] = getArray(values[i]);
				break;
			case Types.BIGINT:
				stringValues[i] = getBigint(values[i]);
				break;
			case Types.BINARY:
				stringValues[i] = getBinary(values[i]);
				break;
			case Types.BIT:
				stringValues[i] = getBit(values[i]);
				break;
			case Types.BLOB:
				stringValues[i] = getBlob(values[i]);
				break;
			case Types.BOOLEAN:
				stringValues[i] = getBoolean(values[i]);
				break;
			case Types.CHAR:
				stringValues[i] = getChar(values[i]);
				break;
			case Types.CLOB:
				stringValues[i] = getClob(values[i]);
				break;
			case Types.DATALINK:
				stringValues[i] = getDatalink(values[i]);
				break;
			case Types.DATE:
				stringValues[i] = getDate(values[i]);
				break;
			case Types.DECIMAL:
				stringValues[i] = getDecimal(values[i]);
				break;
			case Types.DISTINCT:
				stringValues[i] = getDistinct(values[i]);
				break;
			case Types.DOUBLE:
				stringValues[i] = getDouble(values[i]);
				break;
			case Types.FLOAT:
				stringValues[i] = getFloat(values[i]);
				break;
			case Types.INTEGER:
				stringValues[i] = getInteger(values[i]);
				break;
			case Types.JAVA_OBJECT:
				stringValues[i] = getJavaObject(values[i]);
				break;
			case Types.LONGVARBINARY:
				stringValues[i] = getLongvarbinary(values[i]);
				break;
			case Types.LONGVARCHAR:
				stringValues[i] = getLongvarchar(values[i]);
				break;
			case Types.NULL:
				stringValues[i] = getNull(values[i]);
				break;
			case Types.NUMERIC:
				stringValues[i] = getNumeric(values[i]);
				break;
			case Types.OTHER:
				stringValues[i] = getOther(values[i]);
				break;
			case Types.REAL:
				stringValues[i] = getReal(values[i]);
				break;
			case Types.REF:
				stringValues[i] = getRef(values[i]);
				break;
			case Types.SMALLINT:
				stringValues[i] = getSmallint(values[i]);
				break;
			case Types.STRUCT:
				stringValues[i] = getStruct(values[i]);
				break;
			case Types.TIME:
				stringValues[i] = getTime(values[i]);
				break;
			case Types.TIMESTAMP:
				stringValues[i] = getTimestamp(values[i]);
				break;
			case Types.TINYINT:
				stringValues[i] = getTinyint(values[i]);
				break;
			case Types.VARBINARY:
				stringValues[i] = getVarbinary(values[i]);
				break;
			case Types.VARCHAR:
				stringValues[i] = getVarchar(values[i]);
				break;
			default:
				// Codes not listed above, such as Types.NCHAR or Types.NVARCHAR, end here, and the
				// message includes the numeric code.
				throw new IllegalArgumentException("unknown SQL TYPES:" + columns[i].getJdbcType());
			
			}
		}
		
		return stringValues;
	}

	protected String getArray(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.ARRAY");
	}

	protected String getBigint(Object value) {
		return this.toString(value);
	}

	protected String getBinary(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.BINARY");
	}

	protected String getBit(Object value) {
		return this.toString(value);
	}

	protected String getBlob(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.BLOB");
	}

	/**
	 * BOOLEAN is not formatted, unlike BIT above, so any BOOLEAN column makes the call fail.
	 */
	protected String getBoolean(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.BOOLEAN");
	}

	protected String getChar(Object value) {
		return this.toStringWithSingleQuote(value);
	}

	protected String getClob(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.CLOB");
	}

	protected String getDatalink(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.DATALINK");
	}

	/**
	 * The date text comes from the value's toString; for java.sql.Date that is the yyyy-mm-dd
	 * form, so the result is a quoted date string.
	 */
	protected String getDate(Object value) {
		return this.toStringWithSingleQuote(value);
	}

	protected String getDecimal(Object value) {
		return this.toString(value);
	}

	protected String getDistinct(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.DISTINCT");
	}

	protected String getDouble(Object value) {
		return this.toString(value);
	}

	protected String getFloat(Object value) {
		return this.toString(value);
	}

	protected String getInteger(Object value) {
		return this.toString(value);
	}

	protected String getJavaObject(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.JAVA_OBJECT");
	}

	protected String getLongvarbinary(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.LONGVARBINARY");
	}

	protected String getLongvarchar(Object value) {
		return this.toStringWithSingleQuote(value);
	}

	protected String getNull(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.NULL");
	}

	protected String getNumeric(Object value) {
		return this.toString(value);
	}

	protected String getOther(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.OTHER");
	}

	/**
	 * REAL fails here, although FLOAT and DOUBLE are rendered as plain numbers.
	 */
	protected String getReal(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.REAL");
	}

	protected String getRef(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.REF");
	}

	protected String getSmallint(Object value) {
		return this.toString(value);
	}

	protected String getStruct(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.STRUCT");
	}

	protected String getTime(Object value) {
		return this.toStringWithSingleQuote(value);
	}

	protected String getTimestamp(Object value) {
		return this.toStringWithSingleQuote(value);
	}

	protected String getTinyint(Object value) {
		return this.toString(value);
	}

	protected String getVarbinary(Object value) {
		throw new UnsupportedOperationException("SQL TYPES.BARBINARY");
	}

	protected String getVarchar(Object value) {
		return this.toStringWithSingleQuote(value);
	}

	/**
	 * String.valueOf renders null as the text "null", so a null number becomes the unquoted SQL
	 * keyword; for example, Integer 42 gives "42" and null gives "null".
	 */
	protected String toString(Object value) {
		return String.valueOf(value);
	}
	
	/**
	 * Null is kept out of the quotes, so a null string gives "null" rather than "'null'", while
	 * "abc" gives "'abc'".
	 */
	protected String toStringWithSingleQuote(Object value) {
		if(value != null) {
			return wrapSingleQuote(toString(value));
		}
		else {
			return toString(value);
		}
	}
	
	/**
	 * The value is placed between the two quotes as it is.
	 */
	protected String wrapSingleQuote(String value) {
	    StringBuilder builder = new StringBuilder();
	    builder.append("'");
	    builder.append(value);
	    builder.append("'");
	    return builder.toString();
	}
}
