/*
 * Binds a string value to a prepared statement parameter, overriding only the varbinary case so
 * that oid columns receive their bytes as a stream.
 */
package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultSetPreparedStatementParam;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;

public final class PostgreSQL80SetPreparedStatementParam extends
        DefaultSetPreparedStatementParam {
    /*
     * oid columns hold base64-encoded binary data, which is passed as a stream.
     */
    @Override
    protected void setVarbinary(PreparedStatement ps, long rowCount, int col,
            int jdbcType, String nativeType, String val) throws Exception {
        if (!nativeType.equalsIgnoreCase("oid")) {
            super.setVarbinary(ps, rowCount, col, jdbcType, nativeType, val);
            return;
        }

        byte[] b = DBAdapterUtility.base64Decode(val);
        ByteArrayInputStream is = new ByteArrayInputStream(b);
        // The stream length is the decoded byte count, not the text length; for example, eight
        // base64 characters decode to six bytes, so 6 is passed.
        ps.setBinaryStream(col, is, b.length);
    }

}
