/*
 * Picks the create-table statement generator used when SQL Server is the target, and passes it a
 * flag computed from the two database type names.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.CreateTableSQLStatementGenerator;

import java.sql.Connection;

public class SQLServerGetCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator{

    public SQLServerGetCreateTableSQLGenerator() {
    }

    public CreateTableSQLStatementGenerator run(ActionHolder holder,
            Connection con, String sourceDBType, String targetDBType, String dbProductVersion) throws Exception {
        // The flag is true when source and target names match ignoring case, or the source is
        // "sqlserver" in any case. For example, source "SQLServer" with target "oracle" gives
        // true.
        return new com.zenlatix.ds.dp.share.adapter.db.compat.SQLServerCreateTableSQLStatementGenerator(targetDBType.equalsIgnoreCase(sourceDBType) ||
                sourceDBType.equalsIgnoreCase("sqlserver"));
    }
}
