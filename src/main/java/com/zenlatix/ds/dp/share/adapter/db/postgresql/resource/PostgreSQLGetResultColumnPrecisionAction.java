package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultColumnPrecisionAction;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * PostgreSQL Result column precision get action.<br/>
 *
 */
public class PostgreSQLGetResultColumnPrecisionAction extends DefaultGetResultColumnPrecisionAction {

    @Override
    public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
        // For CHAR, VARCHAR and BINARY the display size is used as the precision.
        switch (meta.getColumnType(index)) {
            case Types.CHAR:
            case Types.VARCHAR: {
                return meta.getColumnDisplaySize(index);
            }
            case Types.BINARY:{
                return meta.getColumnDisplaySize(index);
            }
            default:
                return super.run(meta, index, resource);
        }
    }
}
