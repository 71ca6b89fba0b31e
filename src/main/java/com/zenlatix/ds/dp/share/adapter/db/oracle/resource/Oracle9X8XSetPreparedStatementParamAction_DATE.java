/*
 * Binds a date parameter as a JDBC timestamp. A null value becomes a typed SQL NULL, a Timestamp
 * is passed through as is, and any other value is read as a java.util.Date and converted to a
 * Timestamp with the same millisecond value.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

public class Oracle9X8XSetPreparedStatementParamAction_DATE extends
        DefaultSetPreparedStatementParamAction.DATE {

    @Override
    public DBExecutedValue run(PreparedStatement ps, int rowMapping, int jdbcParamIndex,
                               int jdbcTypeID, Object paramValue, DBResourceImpl resource) throws Exception {
        if (paramValue == null) {
            // The caller's jdbcTypeID is passed so that the NULL carries the declared parameter
            // type.
            ps.setNull(jdbcParamIndex, jdbcTypeID);
        } else {
            if (paramValue instanceof Timestamp) {
                ps.setTimestamp(jdbcParamIndex, (Timestamp) paramValue);
            } else {
                // Any value that is not a Timestamp must be a java.util.Date or a subclass, or the
                // cast throws ClassCastException; a Date holding 1000 ms becomes a Timestamp
                // holding 1000 ms.
                Timestamp value = new Timestamp(((Date) paramValue).getTime());
                ps.setTimestamp(jdbcParamIndex, value);
            }
        }
        // Always returns null, so the binding reports no executed value back.
        return null;
    }
}
