/*
 * Always builds a Db2udb72CreateTableSQLStatementGenerator. The flag it passes is true only when
 * the source type is exactly "db2" or starts with "DB2", a case-sensitive test. So "Db2" and null
 * give false.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

public class GetDb2udbCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator{

	public CreateTableSQLStatementGenerator run( ActionHolder ah, Connection con,
			String sourceDBType, String targetDBType, String dbProductVersion) throws Exception {
		boolean isSameDBType = sourceDBType != null && (sourceDBType.equals("db2") || sourceDBType.startsWith("DB2"));
		return new Db2udb72CreateTableSQLStatementGenerator( isSameDBType);
	}
}
