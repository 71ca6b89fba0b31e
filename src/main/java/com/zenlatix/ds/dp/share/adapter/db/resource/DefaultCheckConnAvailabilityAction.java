/*
 * Availability check that throws IllegalStateException for a null connection and
 * AlreadyClosedException for a closed one, and otherwise returns without changing anything.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.AlreadyClosedException;

import java.sql.Connection;

public class DefaultCheckConnAvailabilityAction implements Actions.CheckConnAvailability {

    @Override
    public void run(Connection con, DBResourceImpl resource) throws Exception {
        if (con == null) {
            throw new IllegalStateException("Connection is null.");
        }
        if (con.isClosed()) {
            throw new AlreadyClosedException("Connection");
        }
    }
}
