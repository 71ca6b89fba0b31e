/*
 * Tests that a connection still works by having the inherited statement-based check run a one-row
 * query against Oracle's DUAL table.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

public class OracleCheckConnAvailability extends
        CheckConnAvailabilityByExecStatement {

    /**
     * Selects a constant from DUAL, so the check does not depend on any user table existing.
     */
    private static final String QUERY = "select 1 from dual";

    @Override
    protected String getCheckQuery(DBResourceImpl resource) {
        return QUERY;
    }
}
