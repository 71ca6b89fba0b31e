/*
 * Returns a new Oracle9i create-table statement generator built from the source and target
 * database types alone, ignoring the holder, connection and version string.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

public class GetOracle9iCreateTableSQLGenerator implements
		Actions.GetCreateTableSQLGenerator {

	public CreateTableSQLStatementGenerator run(ActionHolder holder,
			Connection con, String sourceDBType, String targetDBType,
			String dbProductVerion) throws Exception {

		
			return new Oracle9iCreateTableSQLStatementGenerator(sourceDBType, targetDBType);

	}

}
