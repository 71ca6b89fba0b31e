/*
 * Supplies the fixed probe query that the inherited statement-based availability check runs
 * against a SQL Server connection. It returns the same query for any resource.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.CheckConnAvailabilityByExecStatement;
import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;

public class SQLServerCheckConnAvailabilityAction extends CheckConnAvailabilityByExecStatement {
    private static final String QUERY = "select 1 from sysobjects";

	public SQLServerCheckConnAvailabilityAction() {
	}

    protected String getCheckQuery(DBResourceImpl resource) {
		return QUERY;
	}
}
