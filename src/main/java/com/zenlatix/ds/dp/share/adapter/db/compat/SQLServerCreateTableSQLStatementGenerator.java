package com.zenlatix.ds.dp.share.adapter.db.compat;

/**
 *
 * [주의] 이 클래스는 각 메서드의 첫번째 파라미터(sourceNativeSQLType)가 소스 테이블의 native SQL type 임을 전제로
 * SQL Server 의 데이터타입에 특화된 로직을 가지고 있다. 즉, 각 데이터타입에 대해
 * sourceNativeSQLType.equalsIgnoreCase("DECIMAL") 와 같은 조건을 사용하고 있어 다른 DB 제품으로는 이식할 수 없다.
 *
 */
public class SQLServerCreateTableSQLStatementGenerator extends CreateTableSQLStatementGeneratorAdapter {

	// 소스 테이블의 native SQL type 을 SQL Server 데이터타입으로 그대로 사용할 수 있는지 여부.
	private final boolean dbTypeIsSQLServer;

	/**
	 * The flag decides whether the source native type name is kept as-is; when false, every
	 * mapping falls through to the generic size-based rules below.
	 */
	public SQLServerCreateTableSQLStatementGenerator(boolean dbTypeIsSQLServer) {
		this.dbTypeIsSQLServer = dbTypeIsSQLServer;
	}

	@Override
	protected String mapBIGINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "BIGINT";
	}

	@Override
	protected String mapBINARY2NativeType(String sourceNativeSQLType, long columnLength,
			long columnPrecision, int dataScale) {
		// 소스 DB 가 SQL Server 일 때
		if (dbTypeIsSQLServer) {
			/*
			 * JDBC type 가 BINARY 일 때
			 * sourceNativeSQLType
			 * 		BINARY
			 * 		TIMESTAMP
			 */

			//      BINARY(N)      | N 은 1 ~ 8000 사이의 값. 고정 길이 바이너리 데이터.
			if (sourceNativeSQLType.equalsIgnoreCase("BINARY")) {
				// This keeps the source BINARY width even above 8000, because the IMAGE fallback
				// is only reached when the flag is false or the name differs.
				return "BINARY(" + columnPrecision + ")";
			}

			//		TIMESTAMP			|데이터베이스에서 unique한 값으로 지정할 때 적용하는 데이터타입
			if (sourceNativeSQLType.equalsIgnoreCase("TIMESTAMP")) {
				return "TIMESTAMP";
			}
		}

		// BINARY(N) DDL 에서 N 은 1 ~ 8000 사이의 범위이므로
		// columnPrecision 값이 8000 보다 크면 IMAGE 데이터타입을 적용함.
		if (8000L < columnPrecision) {
			return "IMAGE";
		}

		return "BINARY(" + columnPrecision + ")";
	}

	@Override
	protected String mapBIT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "BIT";
	}

	@Override
	protected String mapBLOB2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "IMAGE";
	}

	@Override
	protected String mapCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		// 소스 DB 가 SQL Server 일 때
		if (dbTypeIsSQLServer) {
			/*
			 * JDBC type 가 CHAR 일 때
			 * sourceNativeSQLType 
					CHAR
					NCHAR
					UNIQUEIDENTIFIER				
			 */

			//      	CHAR(N)  | N 은 1 ~ 8000 사이의 값. 고정 길이 비유니코드 데이터로 storage 사이즈는 N 바이트임.
			// 			NCHAR(N)  |   N 은 1 ~ 4000 사이의 값. 고정 길이 유니코드 데이터로 storage 사이즈는 2배의 N 바이트임.
			if (sourceNativeSQLType.equalsIgnoreCase("CHAR")) {
				return "CHAR(" + columnLength + ")";
			}

			if (sourceNativeSQLType.equalsIgnoreCase("NCHAR")) {
				return "NCHAR(" + columnLength + ")";
			}

			// UNIQUEIDENTIFIER 			|  16 바이트 길이의 GUID 값 저장을 위해 사용함.
			if (sourceNativeSQLType.equalsIgnoreCase("UNIQUEIDENTIFIER")) {
				return "UNIQUEIDENTIFIER";
			}
		}

		// columnLength 가 1보다 작을 경우엔 CHAR(1) 로 함.
		if (columnLength <= 0) {
			return "CHAR(1)";
		}

		// 8000 바이트 이하일 경우 CHAR 타입을 사용하고, 초과할 경우 TEXT 를 사용토록 함.
		if (columnLength <= 8000L) {
			return "CHAR(" + columnLength + ")";
		}

		return "TEXT";
	}

	@Override
	protected String mapCLOB2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "TEXT";
	}

	@Override
	protected String mapDATE2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "DATETIME";
	}

	@Override
	protected String mapDECIMAL2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		if (dbTypeIsSQLServer) {

			/*
			 * JDBC type 가 DECIMAL 일 때 	
			 * sourceNativeSQLType 
			 * 		MONEY
			 * 		SMALLMONEY
			 * 		DECIMAL
			 */

			//       		DECIMAL  | precision(p) 는 1 ~ 38, scale(s)은 0 ~ p 사이의 값. 고정 정밀도 숫자.
			if (sourceNativeSQLType.equalsIgnoreCase("DECIMAL")) {
				return "DECIMAL(" + columnPrecision + "," + dataScale + ")";
			}

			//    		MONEY 		| 8 바이트 통화 값.
			// 					   -922,337,203,685,477.5808 과 +922,337,203,685,477.5807 사이의 값.
			if (sourceNativeSQLType.equalsIgnoreCase("MONEY")) {
				return "MONEY";
			}

			//  		SMALLMONEY | 4 바이트 통화 값. - 214,748.3648 과 + 214,748.3647 사이의 값.
			if (sourceNativeSQLType.equalsIgnoreCase("SMALLMONEY")) {
				return "SMALLMONEY";
			}

		}
		// A negative scale is clamped to 0 before the precision check, so the precision is then
		// raised to at least 0.
		if (dataScale < 0) {
			dataScale = 0;
		}

		// The precision must not be smaller than the scale. For example, precision 2 with scale 5
		// becomes DECIMAL(5,5).
		if (columnPrecision < dataScale) { // columnPrecision 이 dataScale 보다 작으면
			columnPrecision = dataScale; // dataScale 에 맞게 columnPrecision 을 변경함.
		}

		//  		DECIMAL 데이터타입으로 변경함. DDL 코드 : DECIMAL(PREC, SCALE), 이때 SCALE 은 0 이상임.
		return "DECIMAL(" + columnPrecision + "," + dataScale + ")";
	}

	@Override
	protected String mapDOUBLE2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "FLOAT";
	}

	@Override
	protected String mapFLOAT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "FLOAT";
	}

	@Override
	protected String mapINTEGER2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "INT";
	}

	@Override
	protected String mapLONGVARBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision,
			int dataScale) {
		if (dbTypeIsSQLServer) {
			/*
			 * JDBC type 가 LONGVARBINARY 일 때
			 * sourceNativeSQLType
					IMAGE 			| 0  ~ 2^31-1 바이트 사이의 가변 길이 이진 데이터.
			 */

			if (sourceNativeSQLType.equalsIgnoreCase("IMAGE")) {
				return "IMAGE";
			}
		}

		//			IMAGE 데이터타입으로 변경함.		
		return "IMAGE";
	}

	@Override
	protected String mapLONGVARCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		if (dbTypeIsSQLServer) {

			/*
			 * 
			 * JDBC type 가 LONGVARCHAR 일 때 
			 * sourceNativeSQLType 
			 * 		TEXT
			 * 		NTEXT
			 * 
			 *  NTEXT  		| 최대 2^30-1 (1,073,741,823) 길이의 유니코드 데이터.
			 *  				
			 *  TEXT   		| 최대 2^31-1 길이의 non-unicode 데이터.
			 */

			if (sourceNativeSQLType.equalsIgnoreCase("NTEXT")) {
				return "NTEXT";
			}

			if (sourceNativeSQLType.equalsIgnoreCase("TEXT")) {
				return "TEXT";
			}

		}

		//  		TEXT 데이터타입으로 변경함.
		return "TEXT";
	}

	@Override
	protected String mapOTHER2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		// The test is strict, unlike the VARCHAR mapping: a length of 8000 maps to TEXT here, and
		// a length of 0 or less also maps to TEXT.
		if (0L < columnLength && columnLength < 8000L) {
			return "VARCHAR(" + columnLength + ")";
		}

		return "TEXT";
	}

	@Override
	protected String mapREAL2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "REAL";
	}

	@Override
	protected String mapSMALLINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "SMALLINT";
	}

	@Override
	protected String mapTIME2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "DATETIME";
	}

	@Override
	protected String mapTIMESTAMP2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		if (dbTypeIsSQLServer) {

			/*
			 * JDBC type 가 TIMESTAMP 일 때
			 * sourceNativeSQLType
			 * 		DATETIME 		| 날짜 + 시간, storage 사이즈 : 8 바이트
			 * 		SMALLDATETIME 	| 날짜 + 시간, storage 사이즈 : 4 바이트, 정확도 : 분
			 */
			if (sourceNativeSQLType.equalsIgnoreCase("DATETIME")) {
				return "DATETIME";
			}

			if (sourceNativeSQLType.equalsIgnoreCase("SMALLDATETIME")) {
				return "SMALLDATETIME";
			}
		}

		//				DATETIME 데이터타입으로 변경
		return "DATETIME";
	}

	@Override
	protected String mapTINYINT2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		return "TINYINT";
	}

	@Override
	protected String mapNUMERIC2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		// The clamping matches the DECIMAL fallback, but NUMERIC applies it regardless of the
		// source database.
		if (dataScale < 0) {
			dataScale = 0;
		}

		if (columnPrecision < dataScale) {// columnPrecision 이 dataScale 보다 작으면
			columnPrecision = dataScale;// dataScale 에 맞게 columnPrecision 을 변경함.
		}

		//  		NUMERIC 데이터타입으로 매핑함. DDL 코드 : NUMERIC(PREC, SCALE), 이때 SCALE 은 0 이상임.
		return "NUMERIC(" + columnPrecision + "," + dataScale + ")";
	}

	@Override
	protected String mapVARBINARY2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {

		//      VARBINARY(N) | N 은 1 ~ 8000 사이의 값. 가변 길이 바이너리 데이터.
		if (8000L < columnPrecision) {
			return "IMAGE";
		}

		return "VARBINARY(" + columnPrecision + ")";
	}

	@Override
	protected String mapVARCHAR2NativeType(String sourceNativeSQLType, long columnLength, long columnPrecision, int dataScale) {
		// 소스 DB 가 SQL Server 일 때
		if (dbTypeIsSQLServer) {

			/*
			 * JDBC type 가 VARCHAR 일 때 
				 * sourceNativeSQLType 
				 * 		NVARCHAR
				 * 		SQL_VARIANT
				 * 		VARCHAR
			 * 
				VARCHAR(N)  | N 은 1 ~ 8000 사이의 값. 가변 길이 비유니코드 데이터.
				
				NVARCHAR(N)   |  N 은 1 ~ 4000 사이의 값. 가변 길이 유니코드 데이터.
				
				SQL_VARIANT | 여러 데이터타입의 값을 저장할 때 사용됨.
			 */

			//	JDBC type 이 VARCHAR 일 때	NVARCHAR(N)
			if (sourceNativeSQLType.equalsIgnoreCase("NVARCHAR")) {
				// When the source is SQL Server the length is passed through unchecked, so a width
				// of 0 or above 4000 reaches the DDL unchanged.
				return "NVARCHAR(" + columnLength + ")";
			}

			if (sourceNativeSQLType.equalsIgnoreCase("SQL_VARIANT")) {
				return "SQL_VARIANT";
			}

			if (sourceNativeSQLType.equalsIgnoreCase("VARCHAR")) {
				return "VARCHAR(" + columnLength + ")";
			}
		}

		// columnLength 가 1보다 작을 경우엔 VARCHAR(1) 로 함.
		if (columnLength <= 0) {
			return "VARCHAR(1)";
		}

		// 8000 바이트 이하일 경우 VARCHAR 타입을 사용하고, 초과할 경우 TEXT 를 사용토록 함.
		if (columnLength <= 8000L) {
			return "VARCHAR(" + columnLength + ")";
		}

		return "TEXT";
	}

}
