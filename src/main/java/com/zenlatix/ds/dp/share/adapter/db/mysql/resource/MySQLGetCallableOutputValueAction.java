/*
 * Reads output parameters of MySQL callable statements, handling a few type cases itself before
 * falling back to the default reader. TIME and TIMESTAMP outputs are fetched with their typed
 * getters. Outputs whose prevalent type is OTHER and whose type name is BOOL or BOOLEAN are read
 * as booleans.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetCallableOutputValueAction;

import java.sql.CallableStatement;
import java.sql.Types;

public class MySQLGetCallableOutputValueAction extends
        DefaultGetCallableOutputValueAction {

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetCallableOutputValueAction#run(int,
     *      int, int, java.sql.CallableStatement)
     */
    public Object run(int rowID, int jdbcType_index, int jdbcType,
            CallableStatement statement) throws Exception {
        // A null output short-circuits to null before any typed getter runs; for non-null values
        // the output is read once here and again by the branch below.
        if (statement.getObject(jdbcType_index) == null) {
            return null;
        }

        switch (jdbcType) {
        case Types.TIME:
            return statement.getTime(jdbcType_index);
        case Types.TIMESTAMP:
            return statement.getTimestamp(jdbcType_index);
        default:
            return super.run(rowID, jdbcType_index, jdbcType, statement);
        }
    }

    /**
     * This overload also receives the native type name, so OTHER can be split by name. Every other
     * prevalent type goes straight to the parent.
     */
    public Object run(int rowID, int jdbcType_index, int prevalentJDBCType,
            String jdbcTypeName, CallableStatement statement) throws Exception {

        Object rtn = null;
        switch (prevalentJDBCType) {
        case Types.OTHER:
            if ("BOOLEAN".equalsIgnoreCase(jdbcTypeName)
                    || "BOOL".equalsIgnoreCase(jdbcTypeName)) {
                    // getBoolean returns a primitive, which is boxed into the Boolean stored in
                    // rtn.
                    rtn = statement.getBoolean(jdbcType_index);
            } else {
                rtn =  super.run(rowID, jdbcType_index, prevalentJDBCType, jdbcTypeName,
                        statement);
            }
            break;
        default:
            rtn = super.run(rowID, jdbcType_index, prevalentJDBCType, jdbcTypeName,
                    statement);
        }

        return rtn;
    }

}
