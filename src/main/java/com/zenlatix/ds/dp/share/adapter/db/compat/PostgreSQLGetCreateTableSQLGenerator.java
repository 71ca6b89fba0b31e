/*
 * Supplies a PostgreSQL create-table generator for each call, marking whether the source database
 * is also PostgreSQL.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

public class PostgreSQLGetCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator {

	public PostgreSQLGetCreateTableSQLGenerator() {}

	public CreateTableSQLStatementGenerator run(ActionHolder actionHolder,
			Connection con, String sourceDBType, String targetDBType,
			String dbProductVersion) throws Exception {
		// sourceDBType must be non-null; the flag is true only for "postgresql" in any case.
		return new PostgreSQLCreateTableSQLStatementGenerator(sourceDBType
				.equalsIgnoreCase("postgresql"));
	}
}
