/*
 * Keeps the raw connection and query text so that after clearParameters closes the JDBC statement,
 * the next access through getPreparedStatement prepares a fresh one. Each parameter set therefore
 * runs on a new statement. After close() the inherited connection is null, prepareStatement stops
 * recreating, and further calls fail with IllegalStateException.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Closes the underlying statement on clearParameters() and prepares it again
 * from the query on its next use.
 */
public class BaseDBPreparedStatementCloseOnClearParam extends BaseDBPreparedStatement
{
    private Connection rawConnection;
    private final String query;

    public BaseDBPreparedStatementCloseOnClearParam(PreparedStatement preparedStatement,
                                                    BaseDatabaseConnection con, String query)
            throws Exception
    {
        super(preparedStatement, con);
        // Captured once at construction, because the superclass nulls its connection reference on
        // close.
        this.rawConnection = con.getRawConnection();
        this.query = query;
    }

    public void clearParameters() throws Exception
    {
        // Discards the bound parameters along with the statement itself; nothing is prepared again
        // until the next access.
        closePreparedStatementOnly();
    }

    public void close()
    {
        rawConnection = null;
        super.close();
    }

    PreparedStatement getPreparedStatement() throws Exception
    {
        // Every inherited method goes through this override, so setParam, executeUpdate, addBatch
        // and the others all trigger re-preparation when needed.
        prepareStatement(rawConnection, query);
        return super.getPreparedStatement();
    }
}
