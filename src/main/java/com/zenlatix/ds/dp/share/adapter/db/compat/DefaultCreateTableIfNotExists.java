package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Statement;

/**
 * By default, this will simply do the following two steps :
 * <ol>
 * <li>Call the {@link Actions.CheckTableExistence} action to check whether the table does exist
 * in the database;
 * <li>If not, create this table with the {@link Actions.GetCreateTableSQLGenerator} action -&gt;
 * {@link CreateTableSQLStatementGenerator}.
 * </ol>
 * 
 */
public class DefaultCreateTableIfNotExists implements Actions.CreateTableIfNotExists {

    /**
     * If the specified table does not exist in the database, it is created. Otherwise nothing is
     * done.
     * 
     * @param sourceDBType
     *            The type of the source database. This information is needed to create the SQL for
     *            creating this table in the target database.
     * @param tableName
     *            The name of the table to be created.
     * @param targetColumns
     *            The columns of the table to be created.
     * @param targetPrimaryKeys
     *            The primary keys of the table to be created.
     * @return true if the table was created, false if it already existed.
     */
    @Override
    public boolean run(String sourceDBType, String tableName, Columns targetColumns, PrimaryKeys targetPrimaryKeys,
            ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
        // The existence check is looked up through the holder, so a replaced action changes how
        // existence is decided here.
        Actions.CheckTableExistence checkTableExistence = holder.getCheckTableExistence();
        // (1) Check table existence
        boolean isExisted = checkTableExistence.run(tableName, holder, conf, con);
        if (isExisted) {
            return false;
        }

        // The target type and version pick the generator, which may produce different SQL for
        // different database versions.
        String targetDBType = holder.getGetDBTypeAction().run(holder, con);
        String productVersion = con.getMetaData().getDatabaseProductVersion();

        // (2.1) delegate to the "action" -> "generator" -> "sql" chain
        Actions.GetCreateTableSQLGenerator getGeneratorAction = holder.getGetCreateTableSQLGeneratorAction();
        CreateTableSQLStatementGenerator generator = getGeneratorAction.run(holder, con, sourceDBType, targetDBType, productVersion);
        String createTableSQL = generator.genCreateTableSQL(tableName, targetColumns, targetPrimaryKeys, holder, conf, con);

        // (2.2) Create table synchronously
        Statement stat = con.createStatement();
        try {
            stat.execute(createTableSQL);
        } finally {
            if (stat != null) {
                stat.close();
            }
        }

        return true;
    }

}
