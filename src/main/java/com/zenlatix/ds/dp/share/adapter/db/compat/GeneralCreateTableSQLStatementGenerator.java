/*
 * Builds the column type text for CREATE TABLE statements from a native SQL type name, one method
 * per JDBC type. For most sized types it appends the precision, and sometimes the scale, in
 * parentheses when the precision is positive. The length argument is not read by any method here,
 * and none of them throws the declared exception. LOB, BOOLEAN, DATE and LONGVARBINARY pass the
 * native name through unchanged. TIME and TIMESTAMP both become "DATE".
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class GeneralCreateTableSQLStatementGenerator extends CreateTableSQLStatementGeneratorAdapter {

	public GeneralCreateTableSQLStatementGenerator(){
		super();
	}
	
	/**
	 * BIGINT is the only method that puts spaces around the comma. ("NUMBER", precision 19, scale
	 * 0) gives "NUMBER(19 , 0)". A precision of 0 or less gives the bare name.
	 */
	public String mapBIGINT2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + " " + "," + " " + scale + ")";
		}
		return nType;
	}

	/**
	 * ("RAW", precision 16) gives "RAW(16)". The size comes from precision, not from length.
	 */
	public String mapBINARY2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}

	/**
	 * The precision alone is appended, for example ("BIT", 1) gives "BIT(1)".
	 */
	public String mapBIT2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}

	/**
	 * The native name is returned unchanged, whatever the size arguments are.
	 */
	public String mapBLOB2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		return nativeSQLType;
	}

	public String mapBOOLEAN2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		return nativeSQLType;
	}

	/**
	 * ("CHAR", precision 10) gives "CHAR(10)". A length passed with precision 0 produces no size.
	 */
	public String mapCHAR2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}

	/**
	 * The native name is returned unchanged. No size is appended even when a precision is given.
	 */
	public String mapCLOB2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		return nativeSQLType;
	}

	public String mapDATE2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		return nativeSQLType;
	}

	/**
	 * The precision and scale are joined without spaces: ("DECIMAL", 10, 2) gives "DECIMAL(10,2)".
	 */
	public String mapDECIMAL2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + "," + scale + ")";
		}
		return nType;
	}

	/**
	 * The scale is appended even when it is 0: ("FLOAT", 15, 0) gives "FLOAT(15,0)".
	 */
	public String mapDOUBLE2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + "," + scale + ")";
		}
		return nType;
	}

	/**
	 * This is the same precision-and-scale format as DOUBLE and DECIMAL.
	 */
	public String mapFLOAT2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + "," + scale + ")";
		}
		return nType;
	}

	/**
	 * Only the precision is appended, and the scale is ignored.
	 */
	public String mapINTEGER2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}

	/**
	 * Unlike LONGVARCHAR, no size is ever appended.
	 */
	public String mapLONGVARBINARY2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		return nativeSQLType;
	}

	/**
	 * A positive precision is appended even though this is a long type.
	 */
	public String mapLONGVARCHAR2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}

	/**
	 * ("NUMERIC", 8, 3) gives "NUMERIC(8,3)". A precision of 0 or less drops both numbers.
	 */
	public String mapNUMERIC2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + "," + scale + ")";
		}
		return nType;
	}

	/**
	 * The precision and scale are appended as for DOUBLE.
	 */
	public String mapREAL2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + "," + scale + ")";
		}
		return nType;
	}

	/**
	 * Only the precision is appended.
	 */
	public String mapSMALLINT2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}

	public String mapTIME2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		// The native name is ignored, so the result is always "DATE".
		return "DATE";
	}

	public String mapTIMESTAMP2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		// The native name and all size arguments are ignored, so the result is always "DATE", the
		// same as TIME.
		return "DATE";
	}

	public String mapTINYINT2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		// Only the precision is appended when it is positive.
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}

	public String mapVARBINARY2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		// ("VARBINARY", 32) gives "VARBINARY(32)".
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}

	public String mapVARCHAR2NativeType(String nativeSQLType, long length,
			long precision, int scale) throws UnsupportedJDBCDataTypeException {
		// ("VARCHAR", 255) gives "VARCHAR(255)". Precision 0 leaves the bare name.
		String nType = nativeSQLType;
		if( precision > 0){
			nType = nType + "(" + precision + ")";
		}
		return nType;
	}
}
