/*
 * Overrides the shared SQL Server concurrency action so it always returns read-only concurrency,
 * ignoring the resource context.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2005;

import java.sql.ResultSet;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerGetResultSetConcurrencyAction;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class SQLServer2005GetResultSetConcurrencyAction extends
		SQLServerGetResultSetConcurrencyAction {
	public int run(ResourceContext ctx) throws Exception {
		return ResultSet.CONCUR_READ_ONLY;
	}
}
