package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.Statement;

/**
 * The default action will simply execute an SQL statement <code>SELECT 1</code> on the given table
 * and see whether any exception is thrown. If so, this means the table does not exist in the
 * database. Or it exists.
 * 
 * 
 */
public class DefaultCheckTableExistence implements Actions.CheckTableExistence {

    /**
     * A table name is appended directly to this text, so the name must already be escaped or
     * quoted as the database needs.
     */
    private final static String SELECT_NO_ROWS_SQL_TEMPLATE = "SELECT 1 from ";

    /**
     * @param tableName
     *            The name of a specific table in the database.
     * @param holder
     *            The action holder which holds all the actions.
     * @param conf
     *            The configuration for the current connection (connection factory).
     * @param con
     *            The connection for the SQL statement to be run.
     * @throws Exception
     *             If the statement cannot be closed.
     */
    @Override
    public boolean run(String tableName, ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
        // A blank table name is reported as not existing, and no query is sent.
        if (tableName == null || tableName.trim().equals("")) {
            return false;
        }

        Statement st = null;
        try {
            st = con.createStatement();
            String selectNoRowsSQL = SELECT_NO_ROWS_SQL_TEMPLATE + tableName;
            // Any rows the query returns are never read, because only the absence of an exception
            // counts.
            st.execute(selectNoRowsSQL);
            // If no exception is thrown, this table does exist in the database.
            return true;
        } catch (Exception ex) {
            // An exception here is taken to mean that the table does not exist in the database.
            // Note that this also hides failures of creating a statement from the connection.
            return false;
        } finally {
            // An exception from close() here propagates even after the method has decided on a
            // result.
            if (st != null) {
                st.close();
            }
        }

    }

}
