/*
 * Maps a result-set column to the JDBC type the adapter uses, starting from the type the driver
 * reports and adjusting it by MySQL type name. Every INTEGER widens to BIGINT, and every TINYINT
 * and SMALLINT widens to INTEGER, signed or not. BIGINT UNSIGNED becomes DECIMAL, a DATE column
 * named YEAR becomes OTHER, and a VARBINARY column named BIT becomes BIT. All other types pass
 * through unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultColumnJDBCTypeAction;

import java.sql.ResultSetMetaData;
import java.sql.Types;

public class MySQLGetResultColumnJDBCTypeAction extends
        DefaultGetResultColumnJDBCTypeAction {

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.share.adapter.db.resource.Actions.GetResultColumnJDBCType#run(java.sql.ResultSetMetaData,
     *      int, com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl)
     */
    public int run(ResultSetMetaData meta, int columnIndex, DBResourceImpl db)
            throws Exception {
        int jdbcType = meta.getColumnType(columnIndex);
        String nativeType = meta.getColumnTypeName(columnIndex);

        switch (jdbcType) {
        case Types.DATE:
            if ("YEAR".equalsIgnoreCase(nativeType)) {
                jdbcType = Types.OTHER;
            }
            break;
        // Widening regardless of sign lets INT UNSIGNED values up to 4294967295 fit.
        case Types.INTEGER:
            jdbcType = Types.BIGINT;
            break;
        case Types.BIGINT:
            // unsigned BIGINT values can exceed the range of long
            if ("BIGINT UNSIGNED".equalsIgnoreCase(nativeType)) {
                jdbcType = Types.DECIMAL;
            }
            break;
        case Types.TINYINT: // widened to INTEGER
            jdbcType = Types.INTEGER;
            break;
        case Types.SMALLINT:
            jdbcType = Types.INTEGER;
            break;
        // A VARBINARY column named BIT is reported as BIT, so values of that column go to the BIT
        // value action the factory installs.
        case Types.VARBINARY:
            if ("BIT".equalsIgnoreCase(nativeType)) {
               jdbcType  = Types.BIT;
            }
            break;
        default:
        }

        return jdbcType;
    }

}
