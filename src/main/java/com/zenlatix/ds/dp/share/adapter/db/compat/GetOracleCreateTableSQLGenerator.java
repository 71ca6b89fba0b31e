/*
 * Picks an Oracle create-table generator from the reported product version string, then delegates
 * to the 9i or 8i getter with the same arguments unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

public class GetOracleCreateTableSQLGenerator implements
		Actions.GetCreateTableSQLGenerator {

	public CreateTableSQLStatementGenerator run(ActionHolder holder,
			Connection con, String sourceDBType, String targetDBType,
			String dbProductVerion) throws Exception {

		// A null version, or one that trims to empty, falls back to the 8i getter.
		if (dbProductVerion == null)
			return new GetOracle8iCreateTableSQLGenerator().run(holder, con,
					sourceDBType, targetDBType, dbProductVerion);
		else if (dbProductVerion.trim().equalsIgnoreCase(""))
			return new GetOracle8iCreateTableSQLGenerator().run(holder, con,
					sourceDBType, targetDBType, dbProductVerion);
		else {
			// Case-insensitive substring test: 'Oracle9i Enterprise' upper-cases to contain
			// ORACLE9I and goes to 9i; any string without that token goes to 8i.
			if (dbProductVerion.toUpperCase().indexOf("ORACLE9I") > -1)
				return new GetOracle9iCreateTableSQLGenerator().run(holder,
						con, sourceDBType, targetDBType, dbProductVerion);
			else
				return new GetOracle8iCreateTableSQLGenerator().run(holder,
						con, sourceDBType, targetDBType, dbProductVerion);
		}
	}

}
