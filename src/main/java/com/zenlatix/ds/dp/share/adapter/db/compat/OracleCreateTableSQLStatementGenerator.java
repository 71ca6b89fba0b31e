/*
 * Turns a source column's JDBC type description (native type name, length, precision and scale)
 * into an Oracle column type string, with one map method per JDBC type and the abstract class left
 * for subclasses to complete. Most methods choose a type by comparing precision against fixed size
 * limits, and only precision and scale ever change the result. The isSameDBType flag is fixed at
 * construction. When the source is also Oracle, the DOUBLE, INTEGER and NUMERIC mappings use it to
 * carry Oracle-specific precision/scale combinations through.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public abstract class OracleCreateTableSQLStatementGenerator extends
		CreateTableSQLStatementGeneratorAdapter {

	/**
	 * Equals Integer.MAX_VALUE, the largest size the LONG and LONG RAW branches accept before
	 * falling back to CLOB or BLOB.
	 */
	protected static final long TWO_G = 2147483647L; // 2G
	protected static final long TWO_THOUSAND = 2000L; // 2000

	protected static final String NUMBER = "NUMBER";
	protected static final String CHAR = "CHAR";
	protected static final String VARCHAR2 = "VARCHAR2";
	protected static final String NCHAR = "NCHAR";
	protected static final String NVARCHAR2 = "NVARCHAR2";
	protected static final String LONG = "LONG";
	protected static final String CLOB = "CLOB";
	protected static final String RAW = "RAW";
	protected static final String BLOB = "BLOB";
	protected static final String NCLOB = "NCLOB";
	protected static final String LONG_RAW = "LONG RAW";
	protected static final String TIMESTAMP = "TIMESTAMP";
	protected static final String DATE = "DATE";

	private static final String FLOAT = "FLOAT";
	private static final String REAL = "REAL";
	private static final String DOUBLE_PRECISION = "DOUBLE PRECISION";
	private static final String NUMERIC = "NUMERIC";

	/**
	 * Set once by the constructor and read by the DOUBLE, INTEGER and NUMERIC mappings; false
	 * means their branches for a non-Oracle source apply.
	 */
	private boolean isSameDBType = false;

	public OracleCreateTableSQLStatementGenerator(String sourceDBType,
			String targetDBType) {
		if (sourceDBType == null) {
			this.isSameDBType = false;
		} else {
			// The flag is true only for "Oracle" in any letter case; a null source type, or any
			// other name, leaves it false.
			if (sourceDBType.equalsIgnoreCase("Oracle")) {
				this.isSameDBType = true;
			}
		}
	}

	protected boolean isSameDBType() {
		return this.isSameDBType;
	}

	protected String mapCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		// The thresholds are tried in rising order, so the first limit the precision fits picks
		// the type: 3000 passes 2000 and stops at 4000, giving VARCHAR2(3000), while 0 or a
		// negative value gives bare CHAR.
		if (columnPrecision <= 0) {
			return CHAR;
		} else if (columnPrecision <= TWO_THOUSAND) {
			return CHAR + "(" + columnPrecision + ")";
		} else if (columnPrecision <= 4000L) { // 4000
			return VARCHAR2 + "(" + columnPrecision + ")";
		} else if (columnPrecision <= TWO_G) { // 2G
			return LONG;
		} else {
			return CLOB;
		}
	}

	protected String mapFLOAT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		String type;
		// Precision up to 126 is kept as FLOAT(n); anything larger becomes DOUBLE PRECISION, and a
		// non-positive value gives plain FLOAT.
		if (columnPrecision <= 0) {
			type = FLOAT;
		} else if (columnPrecision <= 126) {
			type = FLOAT + "(" + columnPrecision + ")";
		} else {
			type = DOUBLE_PRECISION;
		}
		return type;
	}

	protected String mapLONGVARCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecsion, int dataScale) {
		if (columnPrecsion <= 0) {
			return LONG;
		} else if (columnPrecsion <= 4000L) {
			return VARCHAR2 + "(4000)";
		} else if (columnPrecsion <= TWO_G) {
			return LONG;
		} else {
			return CLOB;
		}
	}

	protected String mapDATE2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecsion, int dataScale) {
		return DATE;
	}

	protected String mapCLOB2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecsion, int dataScale) {
		return CLOB;
	}

	protected String mapBIGINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		String type = NUMBER;
		// Precision is kept within 1..38. Non-positive and oversized values both become
		// NUMBER(38), so 50 gives NUMBER(38) and 12 gives NUMBER(12).
		if (columnPrecision <= 0) {
			type += "(" + 38 + ")";
		} else if (columnPrecision <= 38) {
			type += "(" + columnPrecision + ")";

		} else { // > 38
			type += "(" + 38 + ")";
		}
		return type;
	}

	protected String mapBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		// Only a strictly negative precision gets the RAW(2000) default. The LONG RAW branch uses
		// a strict less-than, so a precision of exactly 2147483647 falls through to BLOB.
		if (columnPrecision < 0) {
			return RAW + "(" + TWO_THOUSAND + ")";
		} else if (columnPrecision <= TWO_THOUSAND) {
			return RAW + "(" + columnPrecision + ")";
		} else if (columnPrecision < TWO_G) {
			return LONG_RAW + "(" + columnPrecision + ")";
		} else {
			return BLOB;
		}
	}

	protected String mapBIT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		String type = NUMBER;
		// Unlike the integer mappings, out-of-range precision here falls back to NUMBER(1), not
		// NUMBER(38).
		if (columnPrecision <= 0) {
			type += "(" + 1 + ")";
		} else if (columnPrecision <= 38) {
			type += "(" + columnPrecision + ")";

		} else { // > 38
			type += "(" + 1 + ")";
		}
		return type;
	}

	protected String mapBLOB2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		return BLOB;
	}

	protected String mapBOOLEAN2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		return "NUMBER(1)";
	}

	protected String mapDECIMAL2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		// Precision and scale are copied unchanged, so 10 and 2 give NUMBER(10,2).
		return NUMBER + "(" + columnPrecision + "," + dataScale + ")";
	}

	protected String mapDOUBLE2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		// This branch calls equalsIgnoreCase on sourceNativeSQLType, so the native name must be
		// non-null when the source is Oracle. An Oracle NUMBER with precision 0 stays NUMBER, and
		// a scale below -84 picks FLOAT(n) or DOUBLE PRECISION. Every other case falls through to
		// the general mapping below.
		if (isSameDBType) {
			if (sourceNativeSQLType.equalsIgnoreCase("NUMBER")) {
				if (columnPrecision == 0) {
					return "NUMBER";
				} else if (dataScale < -84) {
					if (columnPrecision < 126)
						return FLOAT + "(" + columnPrecision + ")";
					else
						return "DOUBLE PRECISION";
				}
			}
		}
		String type;
		// Precision below 126 becomes FLOAT(n); 0 or less, and 126 or more, both become DOUBLE
		// PRECISION.
		if (columnPrecision <= 0) {
			type = DOUBLE_PRECISION;
		} else if (columnPrecision < 126) {
			type = FLOAT + "(" + columnPrecision + ")";
		} else {
			type = DOUBLE_PRECISION;
		}
		return type;
	}

	protected String mapINTEGER2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		if (isSameDBType) {
			// This keeps an Oracle NUMBER whose scale is the negation of its precision, for
			// example precision 5 with scale -5 giving NUMBER(5,-5). Any other input is clamped to
			// NUMBER(1..38) below.
			if (sourceNativeSQLType.equalsIgnoreCase("NUMBER")
					&& columnPrecision > 0
					&& columnPrecision == (-1 * dataScale)) {
				return NUMBER + "(" + columnPrecision + "," + dataScale + ")";
			}
		}
		String type = NUMBER;
		if (columnPrecision <= 0) {
			type += "(" + 38 + ")";
		} else if (columnPrecision <= 38) {
			type += "(" + columnPrecision + ")";
		} else { // > 38
			type += "(" + 38 + ")";
		}
		return type;
	}

	protected String mapLONGVARBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		// Any precision up to 2147483647, including zero or negative values, gives LONG RAW; only
		// larger values give BLOB.
		if (columnPrecision <= TWO_G) {
			return LONG_RAW;
		} else {
			return BLOB;
		}
	}

	protected String mapNUMERIC2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		String type = null;
		// For an Oracle source the cases are checked in order. Scale below -84 gives DOUBLE
		// PRECISION, and precision and scale both 0 also give DOUBLE PRECISION. Positive precision
		// gives NUMBER(p,s), or bare NUMERIC when the scale is 0. Otherwise 38 replaces the
		// precision, so precision 0 with scale 2 gives NUMBER(38,2).
		if (isSameDBType) {
			if (dataScale < -84) {
				type = DOUBLE_PRECISION;
			} else if ((columnPrecision == 0) && (dataScale == 0)) {
				type = DOUBLE_PRECISION;
			} else if (columnPrecision > 0) {
				if (dataScale != 0)
					type = NUMBER + "(" + columnPrecision + "," + dataScale
							+ ")";
				else
					type = NUMERIC;
			} else {
				if (dataScale != 0)
					type = NUMBER + "(" + 38
							+ "," + dataScale + ")";
				else
					type = NUMBER + "(" + 38
							+ ")";
			}
		} else {
			// For other sources precision and scale are copied unchanged, even when either is zero
			// or negative.
			type = NUMBER + "(" + columnPrecision + "," + dataScale + ")";
		}

		return type;
	}

	protected String mapREAL2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		String type;
		// Every precision up to 63, including zero and negatives, gives REAL. FLOAT(n) covers
		// 64..125, and 126 or more gives DOUBLE PRECISION.
		if (columnPrecision <= 63) {
			type = REAL;
		} else if (columnPrecision < 126) {
			type = FLOAT + "(" + columnPrecision + ")";
		} else {
			type = DOUBLE_PRECISION;
		}
		return type;
	}

	protected String mapSMALLINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		String type = NUMBER;
		// Same 1..38 clamp as the BIGINT and TINYINT mappings, with NUMBER(38) for out-of-range
		// input.
		if (columnPrecision <= 0) {
			type += "(" + 38 + ")";
		} else if (columnPrecision <= 38) {
			type += "(" + columnPrecision + ")";
		} else { // > 38
			type += "(" + 38 + ")";
		}
		return type;
	}

	protected String mapTIME2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		// Time-of-day values map to Oracle DATE, as timestamps do.
		return DATE;
	}

	protected String mapTIMESTAMP2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		return DATE;
	}

	protected String mapTINYINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		String type = NUMBER;
		if (columnPrecision <= 0) {
			type += "(" + 38 + ")";
		} else if (columnPrecision <= 38) {
			type += "(" + columnPrecision + ")";
		} else { // > 38
			type += "(" + 38 + ")";
		}
		return type;
	}

	protected String mapVARBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		// Non-positive precision gets a default width of RAW(2000). Sizes up to 2000 keep their
		// width, up to 2147483647 become LONG RAW, and larger sizes become BLOB.
		if (columnPrecision <= 0) {
			return RAW + "(" + TWO_THOUSAND + ")";
		} else if (columnPrecision <= TWO_THOUSAND) {
			return RAW + "(" + columnPrecision + ")";
		} else if (columnPrecision <= TWO_G) {
			return LONG_RAW;
		} else {
			return BLOB;
		}
	}

	protected String mapVARCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		String type = null;
		// An unspecified (non-positive) length defaults to VARCHAR2(4000). Lengths above 4000
		// become LONG, and those above 2147483647 become CLOB.
		if (columnPrecision <= 0) {
			type = VARCHAR2 + "(" + 4000 + ")";
		} else if (columnPrecision <= 4000L) { // 4000
			type = VARCHAR2 + "(" + columnPrecision + ")";
		} else if (columnPrecision <= TWO_G) { // 2G
			type = LONG;
		} else {
			type = CLOB;
		}
		return type;
	}

}
