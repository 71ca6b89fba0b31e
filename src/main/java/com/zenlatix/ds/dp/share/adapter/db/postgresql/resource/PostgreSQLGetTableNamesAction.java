/*
 * Lists PostgreSQL tables and views from JDBC metadata, optionally narrowed by search text and
 * capped by a limit. run fetches the connection's metadata and hands it to createTableNames, which
 * walks the getTables result. Names in the public schema lose their schema part, and the result
 * set is closed even when reading fails.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PostgreSQLGetTableNamesAction extends DefaultGetTableNamesAction {

    /**
     * Tables in this schema are returned without a schema name.
     */
    private static final String DEFAULT_SCHEMA = "public";

    private static final String COL_TABLE_SCHEM = "TABLE_SCHEM";

    @Override
    public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit) throws Exception {
        Assert.notNull(resource, "resource"); //$NON-NLS-1$
        DatabaseMetaData dbMetaData = con.getMetaData();
        return createTableNames(dbMetaData, searchText, tableLimit);
    }

    /**
     * Creates table names.
     * @param dbMetaData database meta data
     * @param searchText the text the names must contain; null or empty for all
     * @param tableLimit the most names to return
     * @return table names
     * @throws SQLException
     */
    private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, String searchText, int tableLimit) throws SQLException {
        // A limit of zero returns an empty array without querying, while a negative limit means no
        // cap in the loop below.
        if (tableLimit == 0) { return new DBTableName[0]; }

        String[] types = new String[] { "TABLE", "VIEW" }; //$NON-NLS-1$ //$NON-NLS-2$

        ResultSet tableResultSet = null;

        List<DBTableName> tablenameList = new ArrayList<DBTableName>();

        try {
            // getDatabaseName supplies the catalog argument; a null schema pattern leaves schemas
            // unfiltered, and the name pattern comes from the inherited createTableNamePattern.
            tableResultSet = dbMetaData.getTables(getDatabaseName(), null, createTableNamePattern(searchText), types); //$NON-NLS-1$
            
            // With tableLimit 2 the loop stops once two names are held; with a negative limit
            // every row is read.
            while (tableResultSet.next() && (tablenameList.size() < tableLimit || tableLimit <= 0)) {
                String tableName = tableResultSet.getString("TABLE_NAME"); //$NON-NLS-1$
                String tableSchema = tableResultSet.getString(COL_TABLE_SCHEM); 
                
                
                // A null schema also fails this equals test, so it is stored with a null schema
                // name, the same as public.
                if(! DEFAULT_SCHEMA.equals(tableSchema)){
                    tablenameList.add(new DBTableName(tableSchema, tableName));
                } else {
                    tablenameList.add(new DBTableName(null, tableName));
                }
            }
        } finally {
            // Closing in finally releases the result set even when reading a row throws.
            if (tableResultSet != null) {
                tableResultSet.close();
            }
        }

        return tablenameList.toArray(new DBTableName[0]);
    }

    /**
     * Supplies the catalog argument for getTables; it is a constant here.
     */
    private String getDatabaseName() {
        return ""; //$NON-NLS-1$
    }
}
