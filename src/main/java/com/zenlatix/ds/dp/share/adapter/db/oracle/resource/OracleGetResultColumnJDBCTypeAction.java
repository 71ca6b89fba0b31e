/*
 * Maps an Oracle result column's JDBC type to the type the adapter uses. NUMERIC columns are
 * narrowed by precision and scale, DATE columns are reported as TIMESTAMP, and every other type
 * passes through unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultColumnJDBCTypeAction;

import java.sql.ResultSetMetaData;
import java.sql.Types;

public class OracleGetResultColumnJDBCTypeAction extends
        DefaultGetResultColumnJDBCTypeAction {

    @Override
    public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
        int jdbcType = meta.getColumnType(index);
        int precision = 0;
        int scale = 0;
        switch (jdbcType) {
        case Types.NUMERIC:
            precision = meta.getPrecision(index);
            scale = meta.getScale(index);
            return getJDBCType(precision, scale);

        case Types.DATE:
            return Types.TIMESTAMP;

        default:
            return jdbcType;
        }
    }

    protected int getJDBCType(int precision, int scale){
        // Scale 0 or below, except -127, counts as integral. Precision 5 with scale 0 gives
        // INTEGER and precision 12 gives BIGINT, while scale -127 or any positive scale gives
        // DECIMAL.
        if (scale <= 0 && scale != -127) {
            return getIntegral(precision);
        } else {
            return getDecimal(precision, scale);
        }
    }

    protected int getIntegral(int precision) { // integral

        // Precision 1 to 9 fits INTEGER and 10 to 18 fits BIGINT; 0 or 19 and above fall back to
        // DECIMAL.
        if (0 < precision && precision < 10) {
            return Types.INTEGER;
        } else if (10 <= precision && precision < 19) {
            return Types.BIGINT;
        }
        return Types.DECIMAL;
    }

    protected int getDecimal(int precision, int scale) { // decimal
        return Types.DECIMAL;
    }

}
