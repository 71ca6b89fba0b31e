/*
 * Overrides the foreign-key lookup so it never queries the connection: every call returns a newly
 * constructed ForeignKeys whatever the table name.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.compat.ForeignKeys;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;

public class EmptyGetForeignKeysAction extends DefaultGetForeignKeysAction {

    public ForeignKeys run(Connection con, DBResourceImpl resource, ResourceConfiguration conf, String tableName)
        throws Exception {
        return new ForeignKeys();
    }

}
