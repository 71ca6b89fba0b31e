/*
 * Supplies the statement that the inherited availability check runs on a MySQL connection: a fixed
 * SELECT VERSION() query.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

public class MySQLCheckConnAvailabilityAction extends CheckConnAvailabilityByExecStatement {

    /**
     * Query executed to check that the connection is available.
     */
    private static final String QUERY = "SELECT VERSION()"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement#getCheckQuery(com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl)
     */
    @Override
    protected String getCheckQuery(DBResourceImpl db) {
        // The resource argument is ignored, so every connection is checked with the same query.
        return QUERY;
    }

}
