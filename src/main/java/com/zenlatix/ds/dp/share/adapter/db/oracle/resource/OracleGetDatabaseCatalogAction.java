/*
 * Derives a catalog name from the connection URL reported by the driver metadata: the text after
 * the last colon, or null when the URL is null or empty.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

public class OracleGetDatabaseCatalogAction implements Actions.GetDatabaseCatalog {

    public String run(Connection con, DBResourceImpl resource, ResourceConfiguration conf)
            throws Exception {
        DatabaseMetaData dbmd = con.getMetaData();
        String databaseURL = dbmd.getURL();
        if (databaseURL != null && !databaseURL.equals("")) {
            // A URL ending in host:1521:ORCL gives ORCL; a URL with no colon gives lastIndexOf -1,
            // so the whole URL is returned.
            int index = databaseURL.lastIndexOf(":");
            return databaseURL.substring(index + 1);
        } else {
            return null;
        }
    }
}
