/*
 * Formats values of MySQL YEAR columns as strings. Every other column, and any YEAR column whose
 * precision is neither 2 nor 4, is handled by the default OTHER reader.
 */
package com.zenlatix.ds.dp.share.adapter.db.mysql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultValueAction;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class MySQLGetResultValueAction_OTHER extends DefaultGetResultValueAction.OTHER {

    public Object run(ResultSet result, ResultSetMetaData meta, int rowID,
            int column_index, int jdbcType, String nativeType, int precision,
            int scale, int nullable, DBResourceImpl db) throws Exception {

        if("YEAR".equalsIgnoreCase(meta.getColumnTypeName(column_index))){
            String year = result.getString(column_index);
            // An SQL NULL returns null before any trimming.
            if(year == null) return null;

            // For a string whose first four characters are abcd, precision 2 returns cd and
            // precision 4 returns abcd; the precision argument decides this, not the metadata.
            if(precision == 2 ){
                return year.substring(2, 4);
            }
            if(precision == 4 ){
                return year.substring(0, 4);
            }
           
        }

        return super.run(result, meta, rowID, column_index, jdbcType, nativeType, precision, scale, nullable, db);
    }

}
