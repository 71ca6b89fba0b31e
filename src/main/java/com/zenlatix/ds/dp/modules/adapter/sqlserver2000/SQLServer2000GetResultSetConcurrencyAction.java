/*
 * Replaces the inherited concurrency choice with a fixed answer: run ignores its context and
 * always returns read-only concurrency.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2000;

import java.sql.ResultSet;

import com.zenlatix.ds.dp.share.adapter.resource.SQLServerGetResultSetConcurrencyAction;
import com.zenlatix.ds.dp.spi.ResourceContext;

public class SQLServer2000GetResultSetConcurrencyAction
extends SQLServerGetResultSetConcurrencyAction {

    public int run(ResourceContext context) throws Exception {
        return ResultSet.CONCUR_READ_ONLY;
    }
}
