/*
 * Builds an Oracle8iCreateTableSQLStatementGenerator from the source and target database types.
 * The holder, connection and product version are not read.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

public class GetOracle8iCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator{
	
	  public CreateTableSQLStatementGenerator run( ActionHolder ah, Connection con,
					String sourceDBType, String targetDBType, String dbProductVersion) throws Exception {
		  return new Oracle8iCreateTableSQLStatementGenerator(sourceDBType, targetDBType);
		}	
}
