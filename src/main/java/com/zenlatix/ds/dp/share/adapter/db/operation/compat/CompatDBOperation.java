/*
 * Base class for database operations. The constructor takes a connection from the given resource
 * through getConnection and keeps it with the operation context and that context's logger.
 * Subclasses reach the connection and context through guarded getters, which throw
 * AlreadyDestroyedException once destroy has closed the connection; the logger stays available
 * after destroy.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation.compat;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class CompatDBOperation implements Operation {
    private DatabaseConnection          con;
    private OperationContext            context;

    private final LoggingContext        log;

    CompatDBOperation(DatabaseConnection resource, OperationContext context) throws Exception {
        Assert.notNull(resource, "DBConnection"); //$NON-NLS-1$
        Assert.notNull(context, "OperationContext"); //$NON-NLS-1$

        con = resource.getConnection();
        this.context = context;
        this.log = context.log();
    }

    protected DatabaseConnection getConnection() {
        if (con == null) {
            throw new AlreadyDestroyedException("DBOperation"); //$NON-NLS-1$
        }
        return con;
    }

    protected OperationContext getContext() {
        if (context == null) {
            throw new AlreadyDestroyedException("DBOperation"); //$NON-NLS-1$
        }
        return context;
    }

    protected LoggingContext log() {
        return log;
    }

    public void destroy() throws Exception {
        if (con != null) {
            try {
                con.close();
            } finally {
                // Cleared in finally so the getters report the operation as destroyed even if
                // close throws; a second destroy call does nothing because con is already null.
                con = null;
                context = null;
            }
        }
    }
}
