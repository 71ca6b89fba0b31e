/*
 * Reads a DATE column by asking the ResultSet for a java.sql.Timestamp, so the time of day is kept
 * along with the calendar date.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class Oracle8xGetResultValueAction_DATE extends
        DefaultGetResultValueAction.DATE {

    @Override
    public Object run(ResultSet rs, ResultSetMetaData rsMeta, int rowMapping,
            int jdbcColIndex, int jdbcTypeID, String nativeTypeName, int len,
            int precision, int nullable, DBResourceImpl resource)
            throws Exception {

        // Only the column index is used; the metadata, type, length, precision and nullability
        // arguments are ignored, and a SQL NULL comes back as null.
        return rs.getTimestamp(jdbcColIndex);

    }

}
