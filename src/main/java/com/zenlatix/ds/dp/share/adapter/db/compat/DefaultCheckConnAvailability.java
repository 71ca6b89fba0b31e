package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

/**
 * By default, this action checks that the connection is not null and has not been closed.
 * 
 */
public class DefaultCheckConnAvailability implements Actions.CheckConnAvailability {

    /**
     * @param holder
     *            The action holder which holds all the actions.
     * @param conf
     *            The configuration for the current connection (connection factory).
     * @param con
     *            The connection to the database that is able to perform basic SQL operations.
     * @throws Exception
     *             If the given connection is null.
     * @throws Exception
     *             If the given connection has already been closed.
     */

    @Override
    public void run(ActionHolder holder, ResourceConfiguration conf, Connection con) throws Exception {
        // A null connection is reported with a different exception type from a closed one.
        if (con == null)
            throw new IllegalStateException("Connection is null.");
        if (con.isClosed()) {
            throw new DBAdapterSQLException("Connection is already closed.");
        }
    }

}
