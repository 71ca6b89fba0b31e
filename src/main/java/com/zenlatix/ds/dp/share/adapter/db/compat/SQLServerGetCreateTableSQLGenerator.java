package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

/**
 *
 * {@link CreateTableSQLStatementGeneratorAdapter} 클래스를 상속한
 * {@link SQLServerCreateTableSQLStatementGenerator} 개체를 생성한다. 각 설명은
 * 상위 인터페이스인 {@link com.zenlatix.ds.dp.share.adapter.db.compat.Actions.GetCreateTableSQLGenerator} 를 참고한다.
 *
 */
public class SQLServerGetCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator {

	@Override
	public CreateTableSQLStatementGenerator run(ActionHolder actions, Connection jdbcCon,
			String targetTableMetadata/*소스 테이블 데이터베이스 제품 타입*/, String dbType/*현재 어댑터의 데이터베이스 제품 타입*/, String dbVersion) throws Exception {
		// SQL Server native types are reused when the source product equals this adapter's
		// product, compared without regard to case, or is "sqlserver". Both strings must be
		// non-null.
		return new SQLServerCreateTableSQLStatementGenerator(dbType.equalsIgnoreCase(targetTableMetadata) || targetTableMetadata.equalsIgnoreCase("sqlserver"));
	}


}
