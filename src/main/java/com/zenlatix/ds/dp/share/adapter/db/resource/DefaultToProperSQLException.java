/*
 * Wraps a driver SQLException in a new one whose message starts with the SQL state and vendor
 * code, keeping the original state, code and cause.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.Assert;

import java.sql.SQLException;

public class DefaultToProperSQLException implements Actions.ToProperSQLException {

    public Exception run(SQLException sqlex, DBResourceImpl res) throws Exception {
        Assert.notNull(sqlex, "SQLException");
        // For example, state XX001, code 17 and message m give "[SQL_STATE=XX001][ERROR_CODE=17]
        // m"; a zero code is left out, and a lone message still gets a leading space.
        StringBuilder buf = new StringBuilder();
        if(sqlex.getSQLState() != null) {
            buf.append("[SQL_STATE=").append(sqlex.getSQLState())
               .append("]");
        }

        if(sqlex.getErrorCode() != 0) {
            buf.append("[ERROR_CODE=").append(sqlex.getErrorCode())
               .append("]");
        }
        if(sqlex.getMessage() != null) {
            buf.append(" ").append(sqlex.getMessage());
        }
        SQLException ex = new SQLException(buf.toString(), sqlex.getSQLState(), sqlex.getErrorCode());
        ex.initCause(sqlex);
        return ex;
    }
}
