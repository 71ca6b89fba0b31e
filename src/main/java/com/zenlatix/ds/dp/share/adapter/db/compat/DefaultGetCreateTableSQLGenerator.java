/*
 * Supplies the create-table statement generator: run always returns a new
 * GeneralCreateTableSQLStatementGenerator and ignores the source and target database types and the
 * product version.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

public class DefaultGetCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator {

	@Override
	public CreateTableSQLStatementGenerator run(ActionHolder holder,
			Connection con, String sourceDBType, String tagetDBType,
			String dbProductVersion) throws Exception {
		return new GeneralCreateTableSQLStatementGenerator();
	}

}
