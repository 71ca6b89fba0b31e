/*
 * Looks up the primary key column names of one table through JDBC metadata. run checks its
 * arguments, asks the resource's connection factory for the connection URL and stores it in a
 * field, and createPrimaryKeyNames then reads that field through getCatalog for the catalog and
 * uses the metadata user name as the schema. The URL is instance state set on each call, so run
 * must precede the helpers, and concurrent calls on one instance share it.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetPrimaryKeysAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleGetPrimaryKeysAction extends DefaultGetPrimaryKeysAction {

    /**
     * Set by each run before the key lookup and read by getCatalog.
     */
    private String databaseURL;

    public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName)
            throws Exception {

        // All arguments are checked before any metadata or factory call; the table name is
        // rejected when blank as well as when null.
        Assert.notNull(con, "connection");

        Assert.notNull(resource, "resource");

        Assert.notNull(conf, "conf");

        Assert.notNullNorBlank(tableName, "tableName");

        DatabaseMetaData dbMetaData = con.getMetaData();

        // The resource's factory must be a JDBCConnectionResourceFactory, or the cast throws
        // ClassCastException.
        JDBCConnectionResourceFactory factory = (JDBCConnectionResourceFactory) resource.getFactory();

        this.databaseURL = factory.getToConnectionURLAction().run(conf, resource.getContext(), factory);

        return createPrimaryKeyNames(dbMetaData, tableName);
    }

    private String[] createPrimaryKeyNames(DatabaseMetaData dbMetaData, String tableName) throws SQLException {
        String catalog = getCatalog();
        String schemaName = getSchema(dbMetaData);

        ResultSet tableResultSet = null;

        try {
            // The table name is passed as given, with no quoting or change of case.
            tableResultSet = dbMetaData.getPrimaryKeys(catalog, schemaName, tableName);

            List<String> primaryKeyList = new ArrayList<String>();

            // Column 4 of a getPrimaryKeys result is COLUMN_NAME in the JDBC metadata layout.
            int COLUMN_NAME = 4;

            while (tableResultSet.next()) {

                String primaryKeyName = tableResultSet.getString(COLUMN_NAME);
                // A null column name becomes an empty string, so the array has exactly one entry
                // per returned row.
                if (primaryKeyName == null) {
                    primaryKeyName = "";
                }
                primaryKeyList.add(primaryKeyName);
            }

            // Names keep the driver's row order, which JDBC defines as by column name; a table
            // with no key rows yields an empty array.
            return primaryKeyList.toArray(new String[0]);
        } finally {
            if (tableResultSet != null) {
                // Closed in finally so the metadata cursor is released even when reading a row
                // throws.
                tableResultSet.close();
            }
        }
    }

    private String getCatalog() {
        // Same rule as the catalog action: a URL ending in :ORCL gives ORCL, and a null or empty
        // URL gives null.
        if (databaseURL != null && !databaseURL.equals("")) {
            int index = databaseURL.lastIndexOf(":");
            return databaseURL.substring(index + 1);
        } else {
            return null;
        }
    }

    private String getSchema(DatabaseMetaData dbmd) throws SQLException {
        // The connected user's name is used as the schema filter, so the lookup is limited to
        // tables in that user's schema.
        return dbmd.getUserName();
    }
}
