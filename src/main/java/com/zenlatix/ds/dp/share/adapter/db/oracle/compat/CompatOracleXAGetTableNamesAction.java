/*
 * Lists tables and views through a connection's metadata and returns them as DBTableName entries
 * with a null catalog. The inherited createTableNamePattern turns the search text into the name
 * pattern. The inherited checkBreak decides when the cap stops the scan. Names containing BIN$ are
 * dropped and not counted, and the result set is closed on every path.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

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

public class CompatOracleXAGetTableNamesAction extends DefaultGetTableNamesAction {

    @Override
    public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit) throws Exception {
        // Rejects a null resource before any metadata call is made.
        Assert.notNull(resource, "resource");

        DatabaseMetaData dbMetaData = con.getMetaData();

        return createTableNames(dbMetaData, conf, searchText, tableLimit);
    }

    private DBTableName[] createTableNames(DatabaseMetaData dbMetaData, ResourceConfiguration conf, String searchText, int tableLimit) throws SQLException {
        // 上限値0の場合は取得しない
        if (tableLimit == 0) {
            return new DBTableName[0];
        }
        // The catalog given to getTables is the SERVICE value with jdbc:oracle:thin:@ in front, so
        // service db1 gives jdbc:oracle:thin:@db1.
        String catalog = getServiceName(conf);
        // The schema is the metadata's user name, so the listing is limited to objects under that
        // user's schema.
        String schemaName = getSchema(dbMetaData);
        String[] types = new String[]{"TABLE", "VIEW"};
        ResultSet tableResultSet = null;
        List<DBTableName> tablenameList = new ArrayList<DBTableName>();
        try {
            tableResultSet = dbMetaData.getTables(catalog, schemaName, createTableNamePattern(searchText), types);
            int numOfTableAdded = 0;
            final String KEY_TABLE_NAME = "TABLE_NAME";
            // next is called before checkBreak, so a row is read before the cap is checked;
            // skipped BIN$ rows leave numOfTableAdded unchanged.
            while (tableResultSet.next() && !checkBreak(numOfTableAdded, tableLimit)) {
                String tableName = tableResultSet.getString(KEY_TABLE_NAME);
                if (tableName.indexOf("BIN$") < 0) {
                    // CATALOGはNULLで返す
                    tablenameList.add(new DBTableName(null, tableName));
                    ++numOfTableAdded;
                }
            }
        } finally {
            // Closing here releases the cursor even when getTables or a row read throws.
            if (tableResultSet != null) {
                tableResultSet.close();
            }
        }
        return tablenameList.toArray(new DBTableName[tablenameList.size()]);
    }

    private String getServiceName(ResourceConfiguration conf) {
        String serviceName = conf.getValue(CompatOracleOciConnectionResourceFactory.KEY_SERVICE).toString();
        StringBuilder sb = new StringBuilder("jdbc:oracle:thin:@");
        sb.append(serviceName);
        return sb.toString();
    }

    private String getSchema(DatabaseMetaData dbmd) throws SQLException {
        return dbmd.getUserName();
    }
}
