/*
 * Picks the create-table SQL generator for a target database type and delegates to it. run checks
 * the target type against Access, DB2, Oracle, PostgreSQL and SQL Server in that order, falling
 * back to a default generator. The source type and the other arguments are passed through
 * untouched.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

public class OdbcGetCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator {

	private static final String ACCESS_OBSOLETE_DB_TYPE = "ACCESS";
	private static final String DB2_DB_TYPE = "DB2";
	private static final String ORACLE_DB_TYPE = "Oracle";
	private static final String POSTGRESQL_OBSOLETE_DB_TYPE = "PostgreSQL";
	private static final String SQL_SERVER_OBSOLETE_DB_TYPE = "Microsoft SQL Server";

	public CreateTableSQLStatementGenerator run(ActionHolder actionHolder,
			Connection con, String sourceDBType, String targetDBType, String dbProductVersion)
			throws Exception {

		// Only targetDBType decides the branch, and a fresh delegate is created per call. For
		// example, "db2/400" is upper-cased to "DB2/400" and starts with "DB2", so the DB2
		// generator is used. "Oracle 9i" fails the exact Oracle match and ends up at the default.
		if(isAccess(targetDBType))
		{
			return new AccessGetCreateTableSQLGenerator().run(actionHolder, con, sourceDBType, targetDBType, dbProductVersion);
		}
		else if(isDB2(targetDBType))
		{
			return new GetDb2udbCreateTableSQLGenerator().run(actionHolder, con, sourceDBType, targetDBType, dbProductVersion);
		}
		else if(isOracle(targetDBType))
		{
			return new GetOracleCreateTableSQLGenerator().run(actionHolder, con, sourceDBType, targetDBType, dbProductVersion);
		}
		else if(isPostgreSQL(targetDBType))
		{
			return new PostgreSQLGetCreateTableSQLGenerator().run(actionHolder, con, sourceDBType, targetDBType, dbProductVersion);
		}
		else if(isSQLServer(targetDBType))
		{
			return new SQLServerGetCreateTableSQLGenerator().run(actionHolder, con, sourceDBType, targetDBType, dbProductVersion);
		}

		return new DefaultGetCreateTableSQLGenerator().run(actionHolder, con, sourceDBType, targetDBType, dbProductVersion);
	}

	
	
	private boolean isAccess(String targetDBType) 
	{
		return ACCESS_OBSOLETE_DB_TYPE.equalsIgnoreCase(targetDBType);
	}

	private boolean isDB2(String targetDBType) {
		
		// Guards toUpperCase. The other checks call equalsIgnoreCase on a constant, which already
		// returns false for null, so a null type reaches the default generator.
		if(null == targetDBType) {
			return false;
		}
		
        String type = targetDBType.toUpperCase();
		
		// A prefix test, unlike the exact case-insensitive matches used for the other types.
		return type.startsWith(DB2_DB_TYPE);
		
	}

	private boolean isOracle(String targetDBType) {
		
		return ORACLE_DB_TYPE.equalsIgnoreCase(targetDBType);
		
	}
	
	private boolean isPostgreSQL(String targetDBType) {
		
		return POSTGRESQL_OBSOLETE_DB_TYPE.equalsIgnoreCase(targetDBType);
		
	}

	private boolean isSQLServer(String targetDBType) {
		
		return SQL_SERVER_OBSOLETE_DB_TYPE.equalsIgnoreCase(targetDBType);
	}

}
