/*
 * Lists tables and views whose names match a search pattern without narrowing by catalog or
 * schema. It stops adding rows once the inherited checkBreak reports the limit reached and closes
 * the result set on every exit.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBTableName;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * カタログ名・スキーマ名を指定せずにテーブル・ビューの一覧を取得するアクションです。
 *
 */
public class GetTableNamesWithoutDBNameAndUserName extends DefaultGetTableNamesAction {

    public DBTableName[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String searchText, int tableLimit)
        throws Exception {
        ResultSet columnResultSet = null;
        try {
            DatabaseMetaData dbmd = con.getMetaData();

            String[] types = { "TABLE", "VIEW" };

            // A zero limit returns an empty array before any metadata query, so the finally block
            // finds no result set to close.
            if (tableLimit == 0) {
                return new DBTableName[0];
            }

            // A null catalog and schema tell JDBC not to filter on them; the name pattern comes
            // from the inherited createTableNamePattern.
            columnResultSet = dbmd.getTables(null, null, createTableNamePattern(searchText), types);

            List<DBTableName> tablenameList = new ArrayList<DBTableName>();

            String KEY_TABLE_NAME = "TABLE_NAME";

            int numOfTableAdded = 0;
            // next() runs before checkBreak, so when the limit ends the loop the cursor has
            // already moved one row past the last row added.
            while (columnResultSet.next() && !checkBreak(numOfTableAdded, tableLimit)) {

                // Only TABLE_NAME is read from each row, and the first DBTableName argument is
                // left null.
                DBTableName tableName = new DBTableName(null, columnResultSet.getString(KEY_TABLE_NAME));
                tablenameList.add(tableName);
                numOfTableAdded = numOfTableAdded + 1;
            }
            return tablenameList.toArray(new DBTableName[tablenameList.size()]);
        } finally {
            if (columnResultSet != null) {
                columnResultSet.close();
            }
        }
    }
}
