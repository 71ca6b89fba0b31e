/*
 * Lists system tables, tables and views of the database named by DB_NAME through
 * DatabaseMetaData.getTables, filtered by the pattern the inherited createTableNamePattern builds
 * from the search text. Each hit becomes a DBTableName, with the schema dropped to null for dbo.
 * tableLimit caps the count: zero returns an empty array without querying, and a negative value
 * means no cap.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets table names of the configured database from the database metadata.
 * Tables in the default schema "dbo" are listed without schema name.
 *
 */
public class SQLServerGetTableNamesAction extends DefaultGetTableNamesAction {

    private static final String DEFAULT_SCHEMA = "dbo";//$NON-NLS-1$
    private static final String COL_TABLE_SCHEM = "TABLE_SCHEM";//$NON-NLS-1$
    /**
     * Passed to getTables as the type filter, so only these three table types are listed.
     */
    private String[] TYPES = new String[] { "SYSTEM TABLE", "TABLE", "VIEW" };//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Constructor
     *
     * @param tableLimit
     */
    @Override
    public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit) throws Exception {
        // Only resource and conf are asserted; a null connection fails at getMetaData instead.
        Assert.notNull(resource, "resource");
        Assert.notNull(conf, "conf");

        DatabaseMetaData dbMetaData = con.getMetaData();
        return createTableNames(dbMetaData, conf, searchText, tableLimit);
    }


    private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, ResourceConfiguration conf, String searchText, int tableLimit) throws SQLException {

        // Zero returns before any metadata call; without this check, the loop condition would
        // treat zero the same as a negative limit and read everything.
        if(tableLimit == 0) {
            return new DBTableName[0];
        }

        ResultSet tableResultSet = null;

        List<DBTableName> tablenameList = new ArrayList<DBTableName>();

        try {
            tableResultSet = dbMetaData.getTables(getDatabaseName(conf), null, createTableNamePattern(searchText), TYPES);//$NON-NLS-1$

            // A negative limit means no limit.
            while(tableResultSet.next() && (tablenameList.size() < tableLimit || tableLimit <= 0)) {
                // Reached only while the list is below the limit or the limit is negative. With
                // limit 2, two rows are added, then next() moves to a third row, the size test
                // fails, and the loop stops without adding it.
                String tableName = tableResultSet.getString("TABLE_NAME");
                String tableSchema = tableResultSet.getString(COL_TABLE_SCHEM);

                // The constant comes first, so a null TABLE_SCHEM counts as not dbo and is kept as
                // a null schema without a NullPointerException.
                if(!DEFAULT_SCHEMA.equals(tableSchema)) {
                    tablenameList.add(new DBTableName(tableSchema, tableName));
                } else {
                    tablenameList.add(new DBTableName(null, tableName));
                }
            }

        } finally {
            // Closed in finally, so the metadata result set is released even when reading a row
            // throws.
            if(tableResultSet != null) {
                tableResultSet.close();
            }
        }

        return tablenameList.toArray(new DBTableName[0]);
    }

    private String getDatabaseName(ResourceConfiguration conf) {
        // An unset DB_NAME gives a null catalog, so getTables does not narrow the search by
        // catalog.
        Configuration.Value value = conf.getValue("DB_NAME");
        if(value == null) {
            return null;
        }
        return value.toString();
    }
}
