/*
 * Implements the RollbackIfSQLExceptionOccurred action by always returning false from run.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

public class DefaultRollbackIfSQLExceptionOccurredAction implements Actions.RollbackIfSQLExceptionOccurred {

    public boolean run() {
        return false;
    }

}
