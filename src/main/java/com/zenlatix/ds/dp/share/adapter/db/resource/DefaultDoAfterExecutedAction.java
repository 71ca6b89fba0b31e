package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

/**
 * Default action that ignores the given executed value and does nothing.
 */
public class DefaultDoAfterExecutedAction implements Actions.DoAfterExecuted {
    @Override
    public void run(DBExecutedValue value) throws Exception {
        // Do nothing.
    }
}
