/*
 * Supplies the probe query that the inherited availability check uses for a PostgreSQL connection.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

public class PostgreSQLCheckConnAvailabilityAction extends CheckConnAvailabilityByExecStatement {

    private static final String QUERY = "select 1 from pg_database";

    /**
     * The same statement, a read of the pg_database system catalog, is returned for every
     * resource.
     */
    protected String getCheckQuery(DBResourceImpl resource) {
        return QUERY;
    }
}
