/*
 * Builds a new Access type generator on each call and enables its source-name passthrough only
 * when sourceDatabaseType equals "access", ignoring case. The holder, connection and target
 * arguments are not read.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;

public class AccessGetCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator
{

    @Override
    public CreateTableSQLStatementGenerator run(ActionHolder actionHolder, Connection con,
        String sourceDatabaseType, String targetDatabaseType, String targetDatabaseProductVersion)
        throws Exception
    {
        return new AccessCreateTableSQLStatementGenerator(sourceDatabaseType.equalsIgnoreCase("access"));
    }

}
