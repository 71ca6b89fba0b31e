/*
 * Maps source column types to PostgreSQL type names and widens the NOT NULL rule. A column is also
 * NOT NULL when it belongs to the primary key set. The dbTypeIsPostgreSQL flag, given at
 * construction, lets the VARCHAR, INTEGER, NUMERIC, TIMESTAMP and OTHER mappings keep
 * PostgreSQL-specific native names and numeric forms when the source is PostgreSQL too. Without
 * the flag they fall back to generic forms, or to the superclass for OTHER.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.util.Set;

public class PostgreSQLCreateTableSQLStatementGenerator extends
		CreateTableSQLStatementGeneratorAdapter {

	private final boolean dbTypeIsPostgreSQL;

	public PostgreSQLCreateTableSQLStatementGenerator(
			boolean dbTypeIsPostgreSQL) {
		this.dbTypeIsPostgreSQL = dbTypeIsPostgreSQL;
	}

	protected boolean isNotNull(String nullableString, String columnName,
			Set primaryKeySet) {
		// The primary key set is consulted only when the superclass answers false, and then it
		// must be non-null. So a nullable column listed as a key is still declared NOT NULL.
		boolean not = super.isNotNull(nullableString, columnName,
				primaryKeySet);
		if (not) {
			return true;
		} else {
			return primaryKeySet.contains(columnName);
		}
	}

	protected String mapBIT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "bool";
	}

	protected String mapBOOLEAN2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "bool";
	}

	protected String mapCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// Precision 0 or 1 yields the bare "char" form; larger values are written as "char (n)".
		if (columnPrecision <= 1) {
			return "char";
		} else {
			return "char (" + columnPrecision + ")";
		}
	}

	protected String mapVARCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// With a PostgreSQL source, "name" and "text" columns (any case) keep their own type;
		// sourceNativeSQLType must then be non-null. A non-positive precision gives unbounded
		// "varchar".
		if (dbTypeIsPostgreSQL) {
			if (sourceNativeSQLType.equalsIgnoreCase("name")) {
				return "name";
			}
			if (sourceNativeSQLType.equalsIgnoreCase("text")) {
				return "text";
			}
		}
		if (columnPrecision <= 0) {
			return "varchar";
		} else {
			return "varchar (" + columnPrecision + ")";
		}
	}

	protected String mapLONGVARCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "text";
	}

	protected String mapCLOB2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "text";
	}

	protected String mapBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "bytea";
	}

	protected String mapVARBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "bytea";
	}

	protected String mapLONGVARBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "bytea";
	}

	protected String mapBLOB2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "bytea";
	}

	protected String mapTINYINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "int2";
	}

	protected String mapSMALLINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "int2";
	}

	protected String mapINTEGER2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		if (dbTypeIsPostgreSQL) {
			// Only for a PostgreSQL source is an "oid" column kept as oid; all other integers
			// become int4.
			if (sourceNativeSQLType.equalsIgnoreCase("oid")) {
				return "oid";
			}
		}
		return "int4";
	}

	protected String mapBIGINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "int8";
	}

	protected String mapREAL2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "float4";
	}

	protected String mapFLOAT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "float8";
	}

	protected String mapDOUBLE2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "float8";
	}

	protected String mapDECIMAL2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// DECIMAL shares NUMERIC's rules, so both produce the same numeric declaration.
		return mapNUMERIC2NativeType(sourceNativeSQLType, columnLength,
				columnPrecision, dataScale);
	}

	protected String mapNUMERIC2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		if (dbTypeIsPostgreSQL) {
			// For a PostgreSQL source, non-positive precision gives unconstrained "numeric". A
			// scale of 0 or less is dropped, so precision 10 with scale -2 gives numeric(10).
			if (columnPrecision <= 0) {
				return "numeric";
			} else {
				if (dataScale <= 0) { // 0 or minus
					return "numeric" + "(" + columnPrecision + ")";
				} else {
					return "numeric" + "(" + columnPrecision + ","
							+ dataScale + ")";
				}
			}
		} else {
			// For other sources a negative scale is first raised to 0, and precision is then
			// raised to at least the scale. So precision 2 with scale 5 gives numeric(5,5), and
			// precision 0 with scale 0 gives plain "numeric". These assignments change only the
			// local parameter copies.
			if (dataScale < 0) {
				dataScale = 0;
			}
			if (columnPrecision < dataScale) {
				columnPrecision = dataScale;
			}
			if (columnPrecision <= 0) {
				return "numeric";
			}
			return "numeric" + "(" + columnPrecision + "," + dataScale
					+ ")";
		}
	}

	protected String mapDATE2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "date";
	}

	protected String mapTIME2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "time";
	}

	protected String mapTIMESTAMP2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// A PostgreSQL "timestamp" keeps its zone-less form and "abstime" is kept as is. Every
		// other timestamp, including one from another database, becomes timestamptz.
		if (dbTypeIsPostgreSQL) {
			if (sourceNativeSQLType.equalsIgnoreCase("timestamp")) {
				return "timestamp without time zone";
			}
			if (sourceNativeSQLType.equalsIgnoreCase("abstime")) {
				return "abstime";
			}
		}
		return "timestamptz";
	}

	protected String mapOTHER2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale)
			throws UnsupportedJDBCDataTypeException {
		// Non-PostgreSQL sources use the superclass handling, which may throw
		// UnsupportedJDBCDataTypeException. A PostgreSQL source gets "bit" turned into varbit, and
		// any other native name is returned unchanged as the target type.
		if (!dbTypeIsPostgreSQL) {
			return super.mapOTHER2NativeType(sourceNativeSQLType, columnLength,
					columnPrecision, dataScale);
		} else {
			if (sourceNativeSQLType.equalsIgnoreCase("bit")) {
				return "varbit";
			}
			return sourceNativeSQLType;
		}
	}

}
