/*
 * Lists the names of tables and views visible through a connection's metadata, up to a set count.
 * The catalog and schema come from the holder's catalog and schema actions, so those must be set
 * on the same holder before run is called. Rows are read in order, names containing BIN$ are
 * skipped, and the result set is closed on every path.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.ActionHolder;
import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

public class CompatOracleGetTableNames implements Actions.GetTableNames {

    protected static final int LIMIT = 500;

    /**
     * Starts at 500, and setLimit only accepts values of 1 or more, so the value stays positive.
     */
    private int limit = LIMIT; // 取得するテーブル数の上限値

    public CompatOracleGetTableNames(int tableLimit) {
        setLimit(tableLimit);
    }

    /**
     * Values below 1, including 0 and negatives, are ignored; a constructor argument of 0 keeps
     * the cap at 500.
     */
    public void setLimit(int limit) {
        if (limit < 1) {
            return; // 1未満の場合は上限値を変更しない
        }
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public String[] run(ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {

        ResultSet tableResultSet = null;
        try {
            DatabaseMetaData dbmd = con.getMetaData();

            String[] types = new String[]{"TABLE", "VIEW"};
            int tableLimit = getLimit();
            // 上限値0の場合は取得しない
            if (tableLimit == 0) {
                return new String[0];
            }

            String catalog = holder.getGetDatabaseCatlog().run(holder, conf, con);
            String schemaName = holder.getGetSchema().run(holder, conf, con, null);
            tableResultSet = dbmd.getTables(catalog, schemaName, "%", types);

            ArrayList tablenameList = new ArrayList();
            int numOfTableAdded = 0;
            final String KEY_TABLE_NAME = "TABLE_NAME";
            // The scan stops once the cap is reached; with a cap of 500 and 600 qualifying rows,
            // exactly 500 names are added. Skipped BIN$ rows do not count toward the cap.
            while (tableResultSet.next() && (numOfTableAdded < tableLimit || tableLimit <= 0)) {
                String tableName = tableResultSet.getString(KEY_TABLE_NAME);
                if (tableName.indexOf("BIN$") < 0) {
                    tablenameList.add(tableName);
                    ++numOfTableAdded;
                }
            }

            return (String[]) tablenameList.toArray(new String[tablenameList.size()]);

        } finally {
            if (tableResultSet != null) {
                tableResultSet.close();
            }
        }
    }
}
