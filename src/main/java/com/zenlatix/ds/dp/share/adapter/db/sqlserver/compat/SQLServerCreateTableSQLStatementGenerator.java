package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.CreateTableSQLStatementGeneratorAdapter;

/**
 * target Table 생성을 위해서...
 * column 정보를 분석해서 SQL Server의 native type을 생성한다.
 */
public class SQLServerCreateTableSQLStatementGenerator extends
		CreateTableSQLStatementGeneratorAdapter {

	/**
	 * When true, the SQL Server-specific source type names below (MONEY, NTEXT, NCHAR,
	 * SMALLDATETIME and so on) are kept as they are; when false, only the generic mapping applies.
	 */
	private final boolean dbTypeIsSQLServer;

	public SQLServerCreateTableSQLStatementGenerator(
			boolean isDestDBTypeSQLServer) {
		this.dbTypeIsSQLServer = isDestDBTypeSQLServer;
	}

	@Override
	protected String mapTINYINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "TINYINT";
	}
	@Override
	protected String mapNUMERIC2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// A negative scale is clamped to 0, and the precision is raised to at least the scale, so
		// the type is always valid. For example, precision 3 with scale 5 gives NUMERIC(5,5).
		if (dataScale < 0) {
			dataScale = 0;
		}
		if(columnPrecision < dataScale){
			columnPrecision = dataScale;
		}
		return "NUMERIC(" + columnPrecision + "," + dataScale + ")";
	}
	@Override
	protected String mapDECIMAL2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// The precision and scale are passed through unchecked for a DECIMAL source. Only the
		// fallback path below clamps them.
		if (dbTypeIsSQLServer) {
			// sql server에서 지원하는 form은 추가한다.
			if (sourceNativeSQLType.equalsIgnoreCase("DECIMAL")) {
				return "DECIMAL(" + columnPrecision + "," + dataScale + ")";
			} else if (sourceNativeSQLType.equalsIgnoreCase("MONEY")) {
				return "MONEY";
			} else if (sourceNativeSQLType.equalsIgnoreCase("SMALLMONEY")) {
				return "SMALLMONEY";
			}
		}

		// This is the same clamping as in NUMERIC. For example, precision 2 with scale -1 gives
		// DECIMAL(2,0).
		if (dataScale < 0) {
			dataScale = 0;
		}
		if(columnPrecision < dataScale){
			columnPrecision = dataScale;
		}
		return "DECIMAL(" + columnPrecision + "," + dataScale + ")";
	}
	@Override
	protected String mapDOUBLE2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "FLOAT";
	}
	@Override
	protected String mapLONGVARCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		if (dbTypeIsSQLServer) {
			// sql server에서 지원하는 form은 추가한다.
			if (sourceNativeSQLType.equalsIgnoreCase("NTEXT")) {
				return "NTEXT";
			} else if (sourceNativeSQLType.equalsIgnoreCase("TEXT")) {
				return "TEXT";
			}
		}
		return "TEXT";
	}
	@Override
	protected String mapSMALLINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "SMALLINT";
	}
	@Override
	protected String mapINTEGER2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "INT";
	}
	@Override
	protected String mapREAL2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "REAL";
	}
	@Override
	protected String mapCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// Matching is case-insensitive on the source native type name. Any other name falls
		// through to the length-based mapping.
		if (dbTypeIsSQLServer) {
			// sql server에서 지원하는 form은 추가한다.
			if (sourceNativeSQLType.equalsIgnoreCase("CHAR")) {
				return "CHAR(" + columnLength + ")";
			} else if (sourceNativeSQLType.equalsIgnoreCase("NCHAR")) {
				return "NCHAR(" + columnLength + ")";
			} else if (sourceNativeSQLType.equalsIgnoreCase("UNIQUEIDENTIFIER")) {
				return "UNIQUEIDENTIFIER";
			}
		}

		// A length of zero or less gives CHAR(1). Up to 8000 keeps the length, and above that the
		// column becomes TEXT.
		if (columnLength <= 0) {
			return "CHAR(1)";
		} else {
			if (columnLength <= 8000) {
				return "CHAR(" + columnLength + ")";
			} else {
				// SQL SERVER의 경우는 character 최대 길이가 8000이 넘어가는 데,
				// 이때는 TEXT를 사용하면 된다.
				return "TEXT";
			}
		}
	}
	@Override
	protected String mapVARCHAR2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// A VARCHAR or NVARCHAR source keeps its length as given, with no 8000 limit and no
		// minimum.
		if (dbTypeIsSQLServer) {
			// sql server에서 지원하는 form은 추가한다.
			if (sourceNativeSQLType.equalsIgnoreCase("NVARCHAR")) {
				return "NVARCHAR(" + columnLength + ")";
			} else if (sourceNativeSQLType.equalsIgnoreCase("SQL_VARIANT")) {
				return "SQL_VARIANT";
			} else if(sourceNativeSQLType.equalsIgnoreCase("VARCHAR")){
				// Native type이 varchar일때는 길이를 그대로 유지하도록 한다.
				return "VARCHAR("+columnLength+")";
			}
		}
		if (columnLength <= 0) {
			return "VARCHAR(1)";
		} else {
			if (columnLength <= 8000) {
				return "VARCHAR(" + columnLength + ")";
			} else {
				// SQL SERVER의 경우는 character 최대 길이가 8000이 넘어가는 데,
				// 이때는 TEXT를 사용하면 된다.
				return "TEXT";
			}
		}
	}
	@Override
	protected String mapBIT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "BIT";
	}

	@Override
	protected String mapBIGINT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "BIGINT";
	}
	@Override
	protected String mapBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// A BINARY source keeps columnPrecision, not columnLength. For example, precision 16 gives
		// BINARY(16).
		if (dbTypeIsSQLServer) {
			// sql server에서 지원하는 form은 추가한다.
			if (sourceNativeSQLType.equalsIgnoreCase("BINARY")) {
				// sql server의 경우 Binary는 8000
				return "BINARY(" + columnPrecision + ")";
			} else if (sourceNativeSQLType.equalsIgnoreCase("TIMESTAMP")) {
				return "TIMESTAMP";
			}
		}
		// A precision above 8000 becomes IMAGE. Otherwise columnPrecision is used as the length,
		// including zero or negative values.
		if(8000<columnPrecision){
			return "IMAGE";
		}
		
		return "BINARY(" + columnPrecision + ")";
	}
	@Override
	protected String mapBLOB2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "IMAGE";
	}
	@Override
	protected String mapCLOB2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "TEXT";
	}
	@Override
	protected String mapDATE2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "DATETIME";
	}
	@Override
	protected String mapFLOAT2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "FLOAT";
	}
	@Override
	protected String mapLONGVARBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		if (dbTypeIsSQLServer) {
			// sql server에서 지원하는 form은 추가한다.
			if (sourceNativeSQLType.equalsIgnoreCase("IMAGE")) {
				return "IMAGE";
			}
		}
		// sql server는 image type의 경우 8000 byte 이상의 데이터를 넣을 수 있다.
		return "IMAGE";
	}
	@Override
	protected String mapVARBINARY2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// As with BINARY, a precision above 8000 switches to IMAGE.
		if(8000<columnPrecision){
			return "IMAGE";
		}
		// sql server의 경우 varBinary는 8000
		return "VARBINARY(" + columnPrecision + ")";
	}
	@Override
	protected String mapOTHER2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// 알수 없는 타입의 경우에는 VARCHAR로 설정
		if(0<columnLength && columnLength<8000){
			return "VARCHAR("+columnLength+")";
		} else{
			// SQL SERVER의 경우는 character 최대 길이가 8000이 넘어가는 데,
			// 이때는 TEXT를 사용하면 된다.
			return "TEXT";
		}
	}
	@Override
	protected String mapTIME2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		return "DATETIME";
	}
	@Override
	protected String mapTIMESTAMP2NativeType(String sourceNativeSQLType,
			long columnLength, long columnPrecision, int dataScale) {
		// Only an exact SMALLDATETIME source gives SMALLDATETIME. Every other timestamp becomes
		// DATETIME.
		if (dbTypeIsSQLServer) {
			// sql server에서 지원하는 form은 추가한다.
			if (sourceNativeSQLType.equalsIgnoreCase("DATETIME")) {

				// sql server의 경우는 datetime과 smalldatetime type을 갖고,
				// default로 DATETIME으로 만든다.
				return "DATETIME";
			} else if (sourceNativeSQLType.equalsIgnoreCase("SMALLDATETIME")) {

				// sql server의 경우는 datetime과 smalldatetime type이 있고,
				// SMALLDATETIME으로 설정된 경우에만 SMALLDATETIME으로 만든다.
				return "SMALLDATETIME";
			}
		}

		return "DATETIME";
	}

}
