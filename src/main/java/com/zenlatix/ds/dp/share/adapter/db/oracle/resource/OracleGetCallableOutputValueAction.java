/*
 * Reads an OUT parameter of a callable statement, turning BLOB values into byte arrays and CLOB
 * values into Strings by reading their whole streams, and passing every other value to the
 * inherited reader. The five-argument run first returns a BigDecimal for a VARCHAR parameter whose
 * type name is NUMBER, then falls back to the four-argument one.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetCallableOutputValueAction;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Types;

public class OracleGetCallableOutputValueAction extends DefaultGetCallableOutputValueAction {

    @Override
    public Object run(int rowMapping, int jdbcCallIndex, int jdbcTypeID, CallableStatement cs)
        throws Exception {

        // The value is fetched once with getObject and sorted by its runtime class, not by
        // jdbcTypeID.
        Object obj = cs.getObject(jdbcCallIndex);

        if (obj instanceof Blob) {
            Blob lob = (Blob) obj;
            if (lob == null)
                return null;
            InputStream in = null;
            try {
                in = lob.getBinaryStream();
                if (in == null)
                    return null;
                // The whole LOB is read into memory; the stream is closed in finally whether or
                // not reading throws.
                return StreamUtil.toByteArray(in);

            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } else if (obj instanceof Clob) {
            Clob lob = (Clob) obj;
            if (lob == null) return null;

            Reader in = null;
            try {
                in = lob.getCharacterStream();
                if (in == null)
                    return null;
                // The whole character stream is read into memory; the reader is closed in finally
                // whether or not reading throws.
                return new String(StreamUtil.toCharArray(in));
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } else {
            // Any value that is neither a Blob nor a Clob, including null, goes to the inherited
            // handling.
            return super.run(rowMapping, jdbcCallIndex, jdbcTypeID, cs);
        }
    }

    public Object run(int rowMapping, int jdbcCallIndex, int jdbcTypeID, String jdbcTypeName,
        CallableStatement cs) throws Exception {

        // The same VARCHAR plus NUMBER pair that the procedure value actions treat as DECIMAL is
        // read here as a BigDecimal.
        if (jdbcTypeID == Types.VARCHAR && "NUMBER".equals(jdbcTypeName)) {
            return cs.getBigDecimal(jdbcCallIndex);
        } else {
            return run(rowMapping, jdbcCallIndex, jdbcTypeID, cs);
        }
    }

}
