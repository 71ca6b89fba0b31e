/*
 * Takes the JDBC type the default action reports for a result column and narrows two types: FLOAT
 * becomes DOUBLE and TINYINT becomes SMALLINT. Every other type passes through unchanged.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultColumnJDBCTypeAction;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * SQLServerGetResultColumnJDBCTypeAction
 *
 */
public class SQLServerGetResultColumnJDBCTypeAction extends DefaultGetResultColumnJDBCTypeAction {


    @Override
    public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
        int jdbcType = super.run(meta, index, resource);

        if (jdbcType == Types.FLOAT) {
            jdbcType = Types.DOUBLE;
        }

        if (jdbcType == Types.TINYINT) {
            jdbcType = Types.SMALLINT;
        }

        return jdbcType;
    }


}
