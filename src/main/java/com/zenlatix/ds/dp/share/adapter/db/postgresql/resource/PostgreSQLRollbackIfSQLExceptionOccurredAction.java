/*
 * Overrides run so that it returns true on every call, with no check of any state.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultRollbackIfSQLExceptionOccurredAction;

public class PostgreSQLRollbackIfSQLExceptionOccurredAction extends DefaultRollbackIfSQLExceptionOccurredAction {
    public boolean run() {
        return true;
    }
}
