/*
 * Reads values of MySQL BIT columns. The path is chosen by the column's native type name from the
 * metadata, not by the jdbcType argument, and any column not named bit goes to the default BIT
 * reader.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class MySQLGetResultValueAction_BIT extends DefaultGetResultValueAction.BIT {

    public Object run(ResultSet result, ResultSetMetaData meta, int rowID,
            int column_index, int jdbcType, String nativeType, int precision,
            int scale, int nullable, DBResourceImpl db) throws Exception {

        if("bit".equalsIgnoreCase(meta.getColumnTypeName(column_index))){
            // A BIT(1) column, precision 1, returns whatever getObject yields; wider columns such
            // as BIT(8) are read with getString.
            if(meta.getPrecision(column_index) > 1){
                return result.getString(column_index);
            }else{
                return result.getObject(column_index);

            }
        }else{
            return super.run(result, meta, rowID, column_index, jdbcType, nativeType, precision, scale, nullable, db);
        }
    }

}
