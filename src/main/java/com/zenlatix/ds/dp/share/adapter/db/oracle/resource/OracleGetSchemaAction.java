/*
 * Reports the connected user's name, read from the connection metadata, as the schema; the table
 * name and the other arguments are not consulted.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

public class OracleGetSchemaAction implements Actions.GetSchema {

    public String run(Connection con, DBResourceImpl resource,
            ResourceConfiguration conf, String tableName) throws Exception {
        DatabaseMetaData dbmd = con.getMetaData();
        return dbmd.getUserName();
    }

}
