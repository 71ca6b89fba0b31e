/*
 * Replaces the inherited CLOB parameter binding with one that refuses every call, so binding a
 * CLOB value through this action always ends in an exception instead of a bound parameter.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

public class Oracle8XSetPreparedStatementParamAction_CLOB extends
        DefaultSetPreparedStatementParamAction.CLOB {

    @Override
    public DBExecutedValue run(PreparedStatement ps, int rowMapping, int jdbcParamIndex,
        int jdbcTypeID, Object paramValue, DBResourceImpl resource)
        throws Exception {
        // The exception is thrown before the statement is used, so nothing is bound at this index
        // and no DBExecutedValue reaches the caller.
        throw new UnsupportedOperationException("CLOB");
    }
}
