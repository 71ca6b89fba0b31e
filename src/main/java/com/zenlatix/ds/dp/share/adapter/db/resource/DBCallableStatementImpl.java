/*
 * Runs stored-procedure calls through a JDBC CallableStatement while reusing the
 * prepared-statement plumbing it inherits. getPreparedStatement hands back the callable, so
 * inherited logic acts on the call. setParamTypes picks one bind strategy per parameter type from
 * the factory and works out whether batching applies. execute then applies an optional timeout,
 * and output values are read through another factory strategy once setOutParam has registered
 * them. The callable is opened in the constructor and released by close or closePreparedStatement.
 * Neither reopens it, so the statement cannot be used again after either.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBCallableStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.util.OptionalInt;

public class DBCallableStatementImpl extends DBPreparedStatementImpl implements DBCallableStatement {

    /**
     * Kept only so execute can include the call text in its log message.
     */
    private final String query;
    /**
     * Handed to DBResultImpl by getResult, and cleared in close.
     */
    private DBConnectionImpl con;
    private CallableStatement callable;

    /**
     * Package-private, so instances come from DBConnectionImpl.prepareCall, and the constructor
     * rejects a null or blank query.
     */
    DBCallableStatementImpl(String query, DBConnectionImpl con) throws Exception {
        super(query, con);
        Assert.notNullNorBlank(query, "query");
        this.query = query;
        this.con = con;
        // The call is prepared on DBConnectionImpl.getRawConnection, which returns the resource's
        // raw connection.
        callable = con.getRawConnection().prepareCall(query);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement#setParamTypes(int[])
     */
    @Override
    public void setParamTypes(int[] types) throws Exception {
        Assert.notNull(types, "types");
        DBResourceFactoryImpl factory = getFactory();
        DBResourceImpl resource = getResource();
        Actions.IsBatchSupportedFor batchAction = factory.getIsBatchSupportedForAction();
        Actions.SetPreparedStatementParam[] actions = new Actions.SetPreparedStatementParam[types.length];
        // Starts true and turns false at the first type the strategy rejects. Later types still
        // get bind actions but are no longer asked. For types {INTEGER, BLOB, VARCHAR} with BLOB
        // rejected, the batch strategy runs twice and the result is false.
        boolean batchSupported = true;
        for (int i  =0; i < types.length; i++) {
            // Uses the callable-specific bind lookup, one action per parameter position.
            actions[i] = factory.getSetCallableStatementParamActionFor(types[i]);
            if (batchSupported) {
                if (!batchAction.run(types[i], resource)) {
                    batchSupported = false;
                }
            }
        }
        // All three are stored only after the loop, so if a strategy throws, the earlier actions,
        // types and batch flag stay as they were.
        setSetParamActions(actions);
        setTypes(types);
        setBatchSupported(batchSupported);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement#execute()
     */
    @Override
    public boolean execute() throws Exception {
        OptionalInt queryTimeout = getQueryTimeoutSec();
        // Only a configured timeout is pushed to the driver. Otherwise the driver's current value
        // stays in force.
        if (queryTimeout.isPresent()) {
            callable.setQueryTimeout(queryTimeout.getAsInt());
        }
        // When no timeout is configured, the log shows the driver's value read back, or -1 if that
        // read fails. The message is passed as a lambda, so building it is left to the logger.
        log().finest(() -> Messages.getString("callable.statement.execute", query,
                queryTimeout.orElseGet(this::getCallableStatementQueryTimeoutQuietly)));
        return callable.execute();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBStatementImpl#getUpdateCount()
     */
    @Override
    public int getUpdateCount() throws Exception {
        return callable.getUpdateCount();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBStatementImpl#nextResult()
     */
    @Override
    public boolean nextResult() throws Exception {
        // By JDBC default, getMoreResults closes the current ResultSet before moving on, so a
        // DBResult from getResult must be read before this is called.
        return callable.getMoreResults();
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBStatementImpl#getResultType()
     */
    @Override
    public int getResultType() throws Exception {
        // Returns the constant 0 whatever the call produced.
        return 0;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBStatementImpl#getResult()
     */
    @Override
    public DBResult getResult() throws Exception {
        // getResultSet returns null when the current result is an update count or there are no
        // more results. That null is wrapped here as is.
        return new DBResultImpl(callable.getResultSet(), con);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBCallableStatement#getValue(int, int, int)
     */
    @Override
    @Deprecated
    public Object getValue(int rowID, int index, int jdbcType) throws Exception {
        // Reads an output parameter through the factory strategy. The index is the position
        // registered earlier with setOutParam.
        return getFactory().getGetCallableOutputValueAction().run(rowID, index, jdbcType, callable);
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBCallableStatement#getValue(int, int, int, java.lang.String)
     */
    @Override
    public Object getValue(int rowID, int index, int jdbcType, String jdbcTypeName)
            throws Exception {
        // Passes the JDBC type name as well as the code to the strategy, which reads from the raw
        // callable.
        return getFactory().getGetCallableOutputValueAction().run(rowID, index, jdbcType, jdbcTypeName, callable);
    }


       /* (non-Javadoc)
         * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBCallableStatement#close()
         */
        @Override
        public void close() {
            // Failures while closing are swallowed and both references are cleared in finally, so
            // a second close finds callable null and does nothing.
            try {
                if(callable != null) {
                    callable.close();
                }
            } catch (Exception e) {
                // ignored
            } finally {
                callable = null;
                con = null;
            }

        }

        /* (non-Javadoc)
         * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBCallableStatement#setOutParam(int, int, int)
         */
        @Override
        public void setOutParam(int rowID, int index, int sqlType)
                throws Exception {
            // Must run before execute for every output position that getValue will later read.
            callable.registerOutParameter(index, sqlType);
        }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement#clearParameters()
     */
    @Override
    public void clearParameters() throws Exception {

        // getPreparedStatement returns the callable, so the strategy clears the call's own
        // parameters.
        getFactory().getGetClearParametersAction().run(getPreparedStatement());
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBPreparedStatementImpl#closePreparedStatement()
     */
    @Override
    public void closePreparedStatement() throws Exception {
        // Unlike close, this lets an exception from closing propagate and leaves con set.
        if (callable != null) {
            callable.close();
            callable = null;
        }
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DBPreparedStatementImpl#getPreparedStatement()
     */
    @Override
    public PreparedStatement getPreparedStatement() {
        // Any code that works through getPreparedStatement, such as clearParameters, acts on the
        // callable.
        return callable;
    }

    /**
     * Used only by the log line in execute. A failure is logged at debug level and becomes -1, so
     * the log message cannot make execute fail.
     */
    private int getCallableStatementQueryTimeoutQuietly() {
        try {
            return callable.getQueryTimeout();
        } catch (Exception e) {
            log().debug(() -> "can not getQueryTimeout.", e);
            return -1;
        }
    }
}
