/*
 * Base for database operations. Each one takes its connection from a DBResource and its
 * OperationContext at construction, and fails at once if either is null. Subclasses reach both
 * through accessors that throw AlreadyDestroyedException after destroy. destroy closes the
 * connection and clears both references, while the logger is kept and stays usable.
 */
package com.zenlatix.ds.dp.share.adapter.db.operation;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

public abstract class DBOperation implements Operation {

    private DBConnection con;
    private OperationContext context;
    private final LoggingContext log;

    protected DBOperation(DBResource resource, OperationContext context)
            throws Exception {
        Assert.notNull(resource, "DBConnection");//$NON-NLS-1$
        Assert.notNull(context, "OperationContext");//$NON-NLS-1$
        this.con = resource.getConnection();
        Assert.notNull(this.con, "con");//$NON-NLS-1$
        this.context = context;
        this.log = context.log();
    }

    protected DBConnection getConnection() {
        if (this.con == null) {
            throw new AlreadyDestroyedException("DBOperation");//$NON-NLS-1$
        }
        return this.con;
    }

    protected OperationContext getContext() {
        if (this.context == null) {
            throw new AlreadyDestroyedException("DBOperation");//$NON-NLS-1$
        }
        return this.context;
    }

    protected LoggingContext log() {
        return this.log;
    }

    /**
     * The references are cleared in finally, so the operation counts as destroyed even if close
     * throws; a second call does nothing because con is already null.
     */
    public void destroy() throws Exception {
        if (this.con != null) {
            try {
                this.con.close();
            } finally {
                this.con = null;
                this.context = null;
            }
        }
    }
}
