/*
 * Supplies a SQL Server 2005 create-table generator whose native-type flag depends on the source
 * database type.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.share.adapter.db.compat.CreateTableSQLStatementGenerator;

import java.sql.Connection;

public class SQLServer2005GetCreateTableSQLGenerator implements Actions.GetCreateTableSQLGenerator {
    public CreateTableSQLStatementGenerator run(ActionHolder holder, Connection con, String sourceDBType, String targetDBType, String dbProductVersion) throws Exception {
        // The flag is true when the source and target types match ignoring case, or when the
        // source is sqlserver2005. A different source type copied into sqlserver2005 gives false,
        // so LONGVARCHAR then maps to TEXT.
        return new SQLServer2005CreateTableSQLStatementGenerator(targetDBType.equalsIgnoreCase(sourceDBType) || sourceDBType.equalsIgnoreCase("sqlserver2005"));
    }
}
