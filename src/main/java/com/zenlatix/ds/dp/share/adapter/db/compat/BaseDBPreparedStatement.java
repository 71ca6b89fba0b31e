/*
 * Wraps a JDBC PreparedStatement for parameterized SQL and binds each value through a
 * per-database-type action obtained from the adapter connection. setDBTypeForParam must run before
 * setParam or autoFixSetParam, which assert that the action is present. Queries come back as a
 * BaseDBResult that shares this wrapper's connection, and addBatch calls are counted so
 * executeBatch returns one entry per batched row. The package-private prepareStatement,
 * closePreparedStatementOnly and getPreparedStatement let a subclass close and recreate the JDBC
 * statement behind the same wrapper.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * This class implements DB Adapter API compatible PreparedStatement by wrapping a JDBC PreparedStatement.
 */
public class BaseDBPreparedStatement implements DBPreparedStatement {

    private PreparedStatement preparedStatement;
    private BaseDatabaseConnection con;
    /**
     * Incremented by each addBatch and reset to 0 after executeBatch, so it counts only the rows
     * of the pending batch.
     */
    private int addBatchSize; // used to create suitable int[] for batch update.
    private String dbType;
    /**
     * Resolved once in setDBTypeForParam and null until then; calling setDBTypeForParam again
     * replaces it.
     */
    private Actions.SetPreparedStatementParam setParamAction;

    public BaseDBPreparedStatement(PreparedStatement preparedStatement, BaseDatabaseConnection con)
            throws Exception {
        Assert.notNull(preparedStatement, "PreparedStatement");
        Assert.notNull(con, "DatabaseConnection");
        this.preparedStatement = preparedStatement;
        this.con = con;
    }

    public void setDBTypeForParam(String dbType) throws Exception {
        Assert.notNullNorBlank(dbType, "dbType");
        this.dbType = dbType;
        setParamAction = con.getSetPreparedStatementParamActionFor(dbType);
    }

    public void autoFixSetParam(long rowID, int index, int jdbcType,
            String targetNativeSQLType, long precision, String value)
            throws Exception {
        Assert.notNull(setParamAction, "SetPreparedStatementParamAction");
        try {
            // Unlike setParam, this forwards the caller's precision to the action instead of -1.
            setParamAction.run(getPreparedStatement(), rowID, index, jdbcType,
                    targetNativeSQLType, value, precision,
                    con.getActionHolder(), con.getResourceConfiguration(), con
                            .getRawConnection());
        } catch (Exception e) {
            throw e;
        }
    }

    public void setParamDummy(long rowID, int index, int jdbcType,
            String nativeSQLType, String value) throws Exception {

    }

    public void setParam(long rowID, int index, int jdbcType,
            String nativeSQLType, String value) throws Exception {
        Assert.notNull(setParamAction, "SetPreparedStatementParamAction");
        try {
            // Passes -1 for precision, along with the connection's action holder, configuration
            // and raw connection.
            setParamAction.run(getPreparedStatement(), rowID, index, jdbcType,
                    nativeSQLType, value, -1, con.getActionHolder(), con
                            .getResourceConfiguration(), con
                            .getRawConnection());
        } catch (Exception e) {
            throw e;
        }
    }

    public void clearParametersDummy() throws Exception {

    }

    public void clearParameters() throws Exception {
        getPreparedStatement().clearParameters();
    }

    public int executeUpdateDummy() throws Exception {
        return 1;
    }

    public int executeUpdate() throws Exception {
        // Reaches the statement through getPreparedStatement, so a subclass that re-prepares on
        // demand gets a live statement here too.
        return getPreparedStatement().executeUpdate();
    }

    public void addBatch() throws Exception {
        getPreparedStatement().addBatch();
        addBatchSize++;
    }

    public int[] executeBatch() throws Exception {
        int[] result = getPreparedStatement().executeBatch();
        // If the driver's array length differs from the rows added, a zero-filled array of the
        // counted size is returned. For example, three addBatch calls with a driver result of one
        // element give {0, 0, 0}.
        if (result.length != addBatchSize)
            result = new int[addBatchSize];
        addBatchSize = 0;
        return result;
    }

    public DBResult executeQuery() throws Exception {
        final ResultSet result = getPreparedStatement().executeQuery();
        // to use result.getMetaData, this wrapper creates DBResult here.
        return new BaseDBResult(result, "PreparedStatement", con);
    }

    public void close() {

        // Safe to call repeatedly. Close errors are ignored, and the statement and connection
        // references are cleared in the finally block.
        if (preparedStatement != null) {
            try {
                preparedStatement.close();
            } catch (Throwable e) {
                // ignored. already closed elsewhere,
                // or underlying connection closed.
            } finally {
                preparedStatement = null;
                con = null;
            }
        }
        // Also clears con when the statement was already null, for example after
        // closePreparedStatementOnly, so prepareStatement can no longer recreate it.
        con = null;
    }

    void prepareStatement(Connection rawConnection, String query)
            throws Exception {

        // Does nothing after close(), because con is null then, or while a statement is still
        // open; repeated calls therefore reuse one statement until it is closed.
        if (con != null && preparedStatement == null)
            preparedStatement = rawConnection.prepareStatement(query);
    }

    /**
     * Keeps con so prepareStatement can build a new statement later. Unlike close(), an error from
     * the driver close propagates, but the field is still nulled.
     */
    void closePreparedStatementOnly() throws Exception {
        if (preparedStatement != null)
            try {
                preparedStatement.close();
            } finally {
                preparedStatement = null;
            }
    }

    PreparedStatement getPreparedStatement() throws Exception {
        // In the base class a null statement is final and every use fails here; the subclass
        // overrides this method to re-prepare first.
        if (preparedStatement == null)
            throw new IllegalStateException(
                    "PreparedStatement is already closed.");
        return preparedStatement;
    }

    //Object

    public void finalize() {
        // Releases the statement if the caller never closed it; repeated close calls are harmless.
        close();
    }
}
