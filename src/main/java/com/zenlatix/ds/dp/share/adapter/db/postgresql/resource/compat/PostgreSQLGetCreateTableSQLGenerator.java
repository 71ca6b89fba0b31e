/*
 * Creates the PostgreSQL CREATE TABLE statement generator, flagging whether the data comes from
 * PostgreSQL.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.CreateTableSQLStatementGenerator;
import com.zenlatix.ds.dp.share.adapter.db.compat.PostgreSQLCreateTableSQLStatementGenerator;

import java.sql.Connection;

public class PostgreSQLGetCreateTableSQLGenerator implements
		Actions.GetCreateTableSQLGenerator {
	public CreateTableSQLStatementGenerator run(ActionHolder holder,
			Connection con, String sourceDBType, String targetDBType,
			String dbProductVersion) throws Exception {
		// The flag is true only when the source type is "postgresql" in any letter case:
		// "PostgreSQL" gives true and "oracle" gives false. The connection, target type and
		// version are not used.
		return new PostgreSQLCreateTableSQLStatementGenerator(sourceDBType
				.equalsIgnoreCase("postgresql"));
	}
}
