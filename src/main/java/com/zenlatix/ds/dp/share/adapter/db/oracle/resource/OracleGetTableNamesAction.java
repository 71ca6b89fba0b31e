/*
 * Lists table and view names for an Oracle resource, up to a limit. run rebuilds the connection
 * URL through the factory's URL action and passes it with the metadata to createTableNames. That
 * method uses the last colon-separated part of the URL as catalog and the connected user as
 * schema, skips names containing "BIN$", and closes the result set in finally.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetTableNamesAction;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OracleGetTableNamesAction extends DefaultGetTableNamesAction {

    public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit) throws Exception {
        Assert.notNull(resource, "resource");

        DatabaseMetaData dbMetaData = con.getMetaData();
        // The cast requires the resource's factory to be a JDBCConnectionResourceFactory; any
        // other factory throws ClassCastException.
        JDBCConnectionResourceFactory factory = (JDBCConnectionResourceFactory) resource.getFactory();
        String databaseURL = factory.getToConnectionURLAction().run(conf, resource.getContext(), factory);
        return createTableNames(dbMetaData, databaseURL, searchText, tableLimit);
    }

    /**
     * Gets table and view names, up to tableLimit.
     */
    @SuppressWarnings("deprecation")
    private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, String databaseURL, String searchText, int tableLimit)
        throws SQLException {
        //Support tableLimit=0
        if(tableLimit==0){
            return new DBTableName[0];
        }

        String catalog = getCatalog(databaseURL);
        String schemaName = getSchema(dbMetaData);
        String[] types = {"TABLE", "VIEW"};
        ResultSet tableResultSet = null;
        List<DBTableName> tablenameList = new ArrayList<DBTableName>();

        try {
            tableResultSet = dbMetaData.getTables(catalog, schemaName, createTableNamePattern(searchText), types);
            int numOfTableAdded = 0;
            final String KEY_TABLE_NAME = "TABLE_NAME";
            // numOfTableAdded counts only the names that are kept, and it is the value checkBreak
            // compares with tableLimit.
            while (tableResultSet.next() && !checkBreak(numOfTableAdded,tableLimit)) {
                String tableName = tableResultSet.getString(KEY_TABLE_NAME);
                //Excluding temporary objects.

                if(tableName.indexOf("BIN$")<0) {
                    tablenameList.add(new DBTableName(null, tableName));
                    numOfTableAdded++;
                }


            }

        } finally {
            // Closed in finally, so the metadata result set is released even if reading a row
            // throws.
            if (tableResultSet != null)
                tableResultSet.close();
        }

        return tablenameList.toArray(new DBTableName[tablenameList.size()]);
    }

    private String getCatalog(String databaseURL)
    {
        // The catalog is the text after the last colon, so a URL ending in ":XE" gives "XE". A URL
        // with no colon is returned whole, because lastIndexOf gives -1, and a null or empty URL
        // gives null.
        if(databaseURL != null && !databaseURL.equals(""))
        {
            int index = databaseURL.lastIndexOf(":");
            return  databaseURL.substring(index + 1);
        }
        else
            return null;

    }

    private String getSchema(DatabaseMetaData dbmd) throws SQLException
    {
        return dbmd.getUserName();

    }
}
