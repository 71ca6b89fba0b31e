/*
 * Decides whether a table exists by running a probe query on the resource's raw connection and
 * treating any failure as absent.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import java.sql.Connection;
import java.sql.Statement;

/**
 * <p> {@link Actions.CheckTableExistence} のデフォルト実装クラスです。
 */
public class DefaultCheckTableExistenceAction implements Actions.CheckTableExistence {
    private static final String SELECT_NO_ROWS_SQL_TEMPLATE = "SELECT 1 from ";

    @Override
    public boolean run(String tableName, DBResourceImpl resource) throws Exception {

        // A null or blank name returns false without touching the database.
        if(tableName == null || tableName.trim().equals("")) {
            return false;
        }

        Connection con = resource.getRawConnection();
        Statement st = null;

        try{
            st = con.createStatement();
            // For table orders, the probe is "SELECT 1 from orders"; only its success counts, and
            // no rows are read.
            String selectNoRowsSQL = SELECT_NO_ROWS_SQL_TEMPLATE + tableName;
            st.execute(selectNoRowsSQL);
            return true;

        } catch (Exception ex) {
            return false;

        } finally {
            if (st != null) {
                st.close();
            }
        }
    }
}
