package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetCallableOutputValueAction;

import java.sql.CallableStatement;
import java.sql.Types;

/**
 * SQLServerGetCallableOutputValueAction
 *
 */
public class SQLServerGetCallableOutputValueAction extends DefaultGetCallableOutputValueAction {

    /**
     * Gets result value from callable object.
     * @param rowID (unused)
     * @param index a output parameter index
     * @param jdbcType the JDBC type of the output parameter
     * @param callable callable object
     * @return result value
     * @throws Exception
     */
    @Override
    public Object run(int rowID, int index, int jdbcType, CallableStatement callable) throws Exception {

        // The TINYINT and SMALLINT casts below assume the driver returns those values as Integer.
        // Any other class throws ClassCastException.
        Object value = callable.getObject(index);
        if (value == null) { return value; }

        switch (jdbcType) {
            case Types.TINYINT:{
                // Narrowing to byte wraps values above 127, so 200 becomes -56.
                return ((Integer) value).byteValue();
            }
            case Types.SMALLINT: {
                return ((Integer) value).shortValue();
            }
            default:
                return value;
        }
    }
}
