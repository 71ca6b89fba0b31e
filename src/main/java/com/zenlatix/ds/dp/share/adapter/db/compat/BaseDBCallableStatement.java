/*
 * Wraps a JDBC CallableStatement for stored procedure calls, together with the adapter connection
 * that supplies the parameter-binding actions. A caller picks a database type with
 * setDBTypeForParam, binds inputs through setParam or autoFixSetParam, runs execute or
 * executeUpdate, then reads result sets, update counts and output parameters through the getters.
 * Most methods reach the statement through getCallableStatement, so once close() has nulled the
 * statement and connection, later calls raise IllegalStateException. The boxed numeric and boolean
 * getters turn SQL NULL into Java null by checking wasNull straight after the read, while the
 * other getters return the driver's value unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class implements DB Adapter API compatible CallableStatement by wrapping a JDBC CallableStatement.
 */
public class BaseDBCallableStatement implements DBCallableStatement {
    /**
     * Wrapped driver statement; close() sets it to null, which is the closed-state marker that
     * getCallableStatement checks.
     */
    private CallableStatement cstmt;
    /**
     * Source of the binding action, action holder, resource configuration and raw connection
     * passed into every setParam call; close() also nulls it.
     */
    private BaseDatabaseConnection conn;
    /**
     * Stays null until setDBTypeForParam is called; setParam hands whatever it holds to the
     * connection's action lookup on each call.
     */
    private String dbType;
    /**
     * Procedure call text, checked non-null in the constructor and only returned by getStatement.
     */
    private final String statement;

    /**
     * Reads the field directly without the closed-state check, so after close() it returns null
     * instead of throwing.
     */
    public CallableStatement getCallbleStatmentInstance() {
        return cstmt;
    }

    /**
     * Each of the three arguments is asserted non-null; dbType is left unset and must be supplied
     * later through setDBTypeForParam.
     */
    public BaseDBCallableStatement(CallableStatement cstmt, BaseDatabaseConnection conn, String statement) {
        Assert.notNull(cstmt, "CallableStatement");
        Assert.notNull(conn, "DatabaseConnection");
        Assert.notNull(statement, "StoredProcedureStatement");
        this.cstmt = cstmt;
        this.conn = conn;
        this.statement = statement;
    }

    public String getStatement() {
        return statement;
    }

    /**
     * Per JDBC, this moves to the next result of the procedure call, and a SQLException is
     * reported as a DBAdapterSQLException.
     */
    public boolean getMoreResults() throws Exception {
        try {
            return getCallableStatement().getMoreResults();
        } catch (SQLException e) {
            // The driver exception is folded into the message text as a string and is not attached
            // as a cause.
            throw new DBAdapterSQLException( "Exception occured while trying to confirm if there " +
                                             "\\n are more result sets returned by the stored procedure. " +
                                             "\\nThe cause is: " + e.toString());
        }
    }

    /**
     * Null or blank values are rejected. Unlike the prepared statement wrapper, the action is not
     * resolved here but looked up again on every setParam call.
     */
    public void setDBTypeForParam(String dbType) throws Exception {
        Assert.notNullNorBlank(dbType, "dbType");
        this.dbType = dbType;
    }

    public void setParam(long rowID, int index, int targetJDBCType, String targetNativeType, String value)
            throws Exception {
        // Resolves the action for the current dbType on each call. It passes -1 in the precision
        // slot, so autoFixSetParam, which delegates here, also binds with -1 whatever precision it
        // was given.
        conn.getSetPreparedStatementParamActionFor(dbType).run(getCallableStatement(), rowID, index, targetJDBCType,
                                                               targetNativeType, value, -1, conn.getActionHolder(),
                                                               conn.getResourceConfiguration(),
                                                               conn.getRawConnection());
    }

    public void clearParameters() throws Exception {
        // Uses the field directly, so on a closed wrapper clearing is a silent no-op rather than
        // an IllegalStateException.
        if (cstmt != null)
            cstmt.clearParameters();
    }

    /**
     * The only getter that wraps failures. Because it catches every Exception, calling it after
     * close() also reports a DBAdapterSQLException instead of an IllegalStateException.
     */
    public Date getDate(int parameterIndex) throws DBAdapterSQLException {
        try {
            return getCallableStatement().getDate(parameterIndex);
        } catch (Exception e) {
            throw new DBAdapterSQLException("Exception occured in getDate() from a CallableStatement. This is caused by " +
                                            e.toString());
        }
    }

    public String getString(int parameterIndex) throws Exception {
        return getCallableStatement().getString(parameterIndex);
    }

    /**
     * Boxed so SQL NULL can be told apart from zero: a NULL parameter reads as 0, wasNull then
     * reports true, and null is returned, while a stored 0 comes back as 0.
     */
    public Integer getInt(int index) throws Exception {
        final CallableStatement stat = getCallableStatement();
        int value = stat.getInt(index);
        // wasNull only describes the most recent read on this statement, so it must follow getInt
        // directly with no other getter in between.
        if (stat.wasNull())
            return null;
        return value;
    }

    public java.sql.Array getArray(int index) throws Exception {
        return getCallableStatement().getArray(index);
    }

    public java.sql.Array getArray(String parameterName) throws Exception {
        return getCallableStatement().getArray(parameterName);
    }

    public java.math.BigDecimal getBigDecimal(String parameterName) throws Exception {
        return getCallableStatement().getBigDecimal(parameterName);
    }

    public java.sql.Blob getBlob(int index) throws Exception {
        return getCallableStatement().getBlob(index);
    }

    public java.sql.Blob getBlob(String parameterName) throws Exception {
        return getCallableStatement().getBlob(parameterName);
    }

    /**
     * Same NULL handling as getInt: the driver's false for a NULL parameter becomes null, and a
     * real false stays false.
     */
    public Boolean getBoolean(int parameterIndex) throws Exception {
        final CallableStatement stat = getCallableStatement();
        boolean value = stat.getBoolean(parameterIndex);
        if (stat.wasNull())
            return null;
        return value;
    }

    public Boolean getBoolean(String parameterName) throws Exception {
        final CallableStatement stat = getCallableStatement();
        boolean value = stat.getBoolean(parameterName);
        if (stat.wasNull())
            return null;
        return value;
    }

    /**
     * Returns a primitive, so a NULL parameter reads as 0; a caller has to call wasNull() next to
     * tell the two apart.
     */
    public byte getByte(int parameterIndex) throws Exception {
        return getCallableStatement().getByte(parameterIndex);
    }

    public byte getByte(String parameterName) throws Exception {
        return getCallableStatement().getByte(parameterName);
    }

    /**
     * Array and object types such as byte arrays, Blob, Clob, Ref and dates already come back as
     * null for SQL NULL under JDBC, so these getters need no wasNull step.
     */
    public byte[] getBytes(int parameterIndex) throws Exception {
        return getCallableStatement().getBytes(parameterIndex);
    }

    public byte[] getBytes(String parameterName) throws Exception {
        return getCallableStatement().getBytes(parameterName);
    }


    public java.sql.Clob getClob(String parameterName) throws Exception {
        return getCallableStatement().getClob(parameterName);
    }

    /**
     * The Calendar is passed to the driver, which uses its time zone to build the date value.
     */
    public java.sql.Date getDate(int parameterIndex, java.util.Calendar cal) throws Exception {
        return getCallableStatement().getDate(parameterIndex, cal);
    }

    public java.sql.Date getDate(String parameterName) throws Exception {
        return getCallableStatement().getDate(parameterName);
    }

    public java.sql.Date getDate(String parameterName, java.util.Calendar cal) throws Exception {
        return getCallableStatement().getDate(parameterName, cal);
    }

    /**
     * Boxes the value only after the NULL check, so a NULL parameter yields null rather than 0.0.
     */
    public Double getDouble(int parameterIndex) throws Exception {
        final CallableStatement stat = getCallableStatement();
        double value = stat.getDouble(parameterIndex);
        if (stat.wasNull())
            return null;
        return new Double(value);
    }

    public Double getDouble(String parameterName) throws Exception {
        final CallableStatement stat = getCallableStatement();
        double value = stat.getDouble(parameterName);
        if (stat.wasNull())
            return null;
        return new Double(value);
    }

    /**
     * Same pattern as getDouble: a NULL parameter yields null, not 0.0f.
     */
    public Float getFloat(int parameterIndex) throws Exception {
        final CallableStatement stat = getCallableStatement();
        float value = stat.getFloat(parameterIndex);
        if (stat.wasNull())
            return null;
        return new Float(value);
    }

    public Float getFloat(String parameterName) throws Exception {
        final CallableStatement stat = getCallableStatement();
        float value = stat.getFloat(parameterName);
        if (stat.wasNull())
            return null;
        return new Float(value);
    }

    public Integer getInt(String parameterName) throws Exception {
        final CallableStatement stat = getCallableStatement();
        int value = stat.getInt(parameterName);
        if (stat.wasNull())
            return null;
        return value;
    }

    /**
     * A NULL parameter yields null; for example, a stored 42 returns 42 and wasNull reports false.
     */
    public Long getLong(String parameterName) throws Exception {
        final CallableStatement stat = getCallableStatement();
        long value = stat.getLong(parameterName);
        if (stat.wasNull())
            return null;
        return value;
    }

    /**
     * getObject returns null for SQL NULL itself, and the Map variants pass the caller's type map
     * to the driver for user-defined types.
     */
    public Object getObject(int parameterIndex) throws Exception {
        return getCallableStatement().getObject(parameterIndex);
    }

    public Object getObject(int index, java.util.Map map) throws Exception {
        return getCallableStatement().getObject(index, map);
    }

    public Object getObject(String parameterName) throws Exception {
        return getCallableStatement().getObject(parameterName);
    }

    public Object getObject(String parameterName, java.util.Map map) throws Exception {
        return getCallableStatement().getObject(parameterName, map);
    }

    public java.sql.Ref getRef(int index) throws Exception {
        return getCallableStatement().getRef(index);
    }

    public java.sql.Ref getRef(String parameterName) throws Exception {
        return getCallableStatement().getRef(parameterName);
    }

    /**
     * The short getters follow the same wasNull pattern as getInt.
     */
    public Short getShort(int parameterIndex) throws Exception {
        final CallableStatement stat = getCallableStatement();
        short value = stat.getShort(parameterIndex);
        if (stat.wasNull())
            return null;
        return value;
    }

    public Short getShort(String parameterName) throws Exception {
        final CallableStatement stat = getCallableStatement();
        short value = stat.getShort(parameterName);
        if (stat.wasNull())
            return null;
        return value;
    }

    public String getString(String parameterName) throws Exception {
        return getCallableStatement().getString(parameterName);
    }

    public java.sql.Time getTime(int parameterIndex) throws Exception {
        return getCallableStatement().getTime(parameterIndex);
    }

    public java.sql.Time getTime(int parameterIndex, java.util.Calendar cal) throws Exception {
        return getCallableStatement().getTime(parameterIndex, cal);
    }

    public java.sql.Time getTime(String parameterName) throws Exception {
        return getCallableStatement().getTime(parameterName);
    }

    public java.sql.Time getTime(String parameterName, java.util.Calendar cal) throws Exception {
        return getCallableStatement().getTime(parameterName, cal);
    }

    public java.sql.Timestamp getTimestamp(int parameterIndex) throws Exception {
        return getCallableStatement().getTimestamp(parameterIndex);
    }

    public java.sql.Timestamp getTimestamp(int parameterIndex, java.util.Calendar cal) throws Exception {
        return getCallableStatement().getTimestamp(parameterIndex, cal);
    }

    public java.sql.Timestamp getTimestamp(String parameterName) throws Exception {
        return getCallableStatement().getTimestamp(parameterName);
    }

    public java.sql.Timestamp getTimestamp(String parameterName, java.util.Calendar cal) throws Exception {
        return getCallableStatement().getTimestamp(parameterName, cal);
    }

    public java.net.URL getURL(int parameterIndex) throws Exception {
        return getCallableStatement().getURL(parameterIndex);
    }

    public java.net.URL getURL(String parameterName) throws Exception {
        return getCallableStatement().getURL(parameterName);
    }

    public BigDecimal getBigDecimal(int parameterIndex) throws Exception {
        return getCallableStatement().getBigDecimal(parameterIndex);
    }

    public java.sql.Clob getClob(int parameterIndex) throws Exception {
        return getCallableStatement().getClob(parameterIndex);
    }

    public Long getLong(int parameterIndex) throws Exception {
        final CallableStatement stat = getCallableStatement();
        long value = stat.getLong(parameterIndex);
        if (stat.wasNull())
            return null;
        return value;
    }

    //not supported in this version
    public void addBatch() throws Exception {
        throw new UnsupportedOperationException("addBatch");
    }

    //not supported in this version
    public int[] executeBatch() throws Exception {
        throw new UnsupportedOperationException("executeBatch");
    }

    /**
     * Catches every Exception, so a closed wrapper also surfaces as a DBAdapterSQLException
     * holding only the cause's text.
     */
    public int executeUpdate() throws DBAdapterSQLException {
        try {
            return getCallableStatement().executeUpdate();
        } catch (Exception e) {
            throw new DBAdapterSQLException("Exception occured while excute a stored procedure" +
                                            "The cuse is: " + e.toString());
        }
    }

    public DBResult executeQuery() throws Exception {
        try {
            getCallableStatement().executeQuery();
            return null;
        } catch (SQLException e) {
            throw new DBAdapterSQLException("Exception occured while excute a stored procedure. the casue is: " +
                                            e.toString());
        }
    }

    /**
     * Safe to call repeatedly: a second call finds cstmt null and does nothing. Errors from the
     * driver close are swallowed, and the finally block nulls both references even when close
     * throws.
     */
    public void close() {
        if (cstmt != null) {
            try {
                cstmt.close();
            } catch (Throwable e) {
                //ignored
            } finally {
                this.cstmt = null;
                this.conn = null;
            }
        }
    }

    /**
     * The precision argument is dropped and setParam binds with -1 instead.
     */
    public void autoFixSetParam(long rowID, int i, int tempTargetJDBCType, String targetNativeSQLType,
                                long precision, String value) throws Exception {
        // precision is not used here
        this.setParam(rowID, i, tempTargetJDBCType, targetNativeSQLType, value);
    }

    /**
     * Returns the driver's ResultSet as is, not wrapped in a BaseDBResult, so its metadata and
     * values are read straight from JDBC.
     */
    public ResultSet getResultSet() throws DBAdapterSQLException {
        try {
            return getCallableStatement().getResultSet();
        } catch (SQLException e) {
            throw new DBAdapterSQLException("Exception occured while retrieving result set from the Stored Procedure.\\n "
                                            + "The cause is: " + e.toString());
        }
    }

    /**
     * The only method here that chains the SQLException as a cause. It reports on the last getter
     * called, which the boxed getters have already checked.
     */
    public boolean wasNull() throws DBAdapterSQLException {
        try {
            return getCallableStatement().wasNull();
        } catch (SQLException e) {
            throw new DBAdapterSQLException("Exception occured while determing if the value is null.\\n", e);
        }

    }

    /**
     * Per JDBC this is -1 when the current result is a ResultSet or when no results remain, which
     * lets callers loop over getMoreResults until both signal the end.
     */
    public int getUpdateCount() throws DBAdapterSQLException {
        try {
            return getCallableStatement().getUpdateCount();
        } catch (SQLException e) {
            throw new DBAdapterSQLException("Exception occured while trying to get the update count \\nThe cause is: " +
                                            e.toString());
        }
    }

    /**
     * Per JDBC a true result means the first result is a ResultSet to fetch with getResultSet;
     * false means an update count or no result.
     */
    public boolean execute() throws DBAdapterSQLException {
        try {
            return getCallableStatement().execute();
        } catch (SQLException e) {
            throw new DBAdapterSQLException("Exception occured while calling a stored procedure by executing a " +
                                            "CallableStatement." + "The cause is: " + e.toString());
        }
    }

    /**
     * Central guard that most methods pass through; it turns use after close() into a clear
     * IllegalStateException.
     */
    private CallableStatement getCallableStatement() {
        if (cstmt == null)
            throw new IllegalStateException("CallableStatement has not been initialized yet, or has been closed.");
        return cstmt;
    }

    //
    // Object
    //

    public void finalize() {
        // Releases the statement if the caller never closed it; because close() is repeatable,
        // running it after an explicit close does nothing.
        this.close();
    }
}
