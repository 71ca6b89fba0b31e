/*
 * Reads primary key metadata for one table through DatabaseMetaData.getPrimaryKeys, using the
 * DB_NAME setting as catalog and no schema filter. It returns result column 4 of each row as a
 * string, with null replaced by an empty string. Auto-commit is switched on for the read when
 * needed, and the earlier mode is restored in the finally block.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetPrimaryKeysAction;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLServerGetPrimaryKeysAction
 *
 */
public class SQLServerGetPrimaryKeysAction extends DefaultGetPrimaryKeysAction {

    public String[] run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName) throws Exception {
        // Starts true, so the finally block sets auto-commit back to false only when it was false
        // on entry.
        boolean commitFlag = true;
        ResultSet result = null;
        try {

            // Primary keys are read in auto-commit mode; the original mode is restored afterwards.
            if (!con.getAutoCommit()) {
                commitFlag = false;
                con.setAutoCommit(true);
            }


            DatabaseMetaData meta = con.getMetaData();

            String databaseName = getDatabaseName(conf);
            result = meta.getPrimaryKeys(databaseName, null, tableName);

            // Column 4 of the JDBC getPrimaryKeys result is COLUMN_NAME, so each entry names one
            // key column.
            final int KEY_PK_NAME = 4;

            List<String> primaryKeyList = new ArrayList<String>();

            while (result.next()) {
                String primaryKeyName = result.getString(KEY_PK_NAME);

                // Null becomes an empty string, so the array has exactly one entry per metadata
                // row.
                if (primaryKeyName == null) {
                    primaryKeyName = "";
                }

                primaryKeyList.add(primaryKeyName);
            }

            return primaryKeyList.toArray(new String[0]);
        } finally {

            if (result != null) {
                result.close();
            }

            if (con != null) {
                con.setAutoCommit(commitFlag);
            }
        }

    }

    private String getDatabaseName(ResourceConfiguration conf) {
        // An unset DB_NAME yields a null catalog, which JDBC treats as not narrowing the search by
        // catalog.
        Configuration.Value value = conf.getValue("DB_NAME");
        if(value == null) {
            return null;
        }
        return value.toString();
    }
}
