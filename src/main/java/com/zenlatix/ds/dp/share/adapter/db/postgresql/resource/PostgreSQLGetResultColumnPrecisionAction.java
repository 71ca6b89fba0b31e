package com.zenlatix.ds.dp.share.adapter.db.postgresql.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetResultColumnPrecisionAction;

import java.sql.ResultSetMetaData;

/**
 * PostgreSQL Result column precision get action.<br/>
 *
 */
public class PostgreSQLGetResultColumnPrecisionAction extends DefaultGetResultColumnPrecisionAction {

    @Override
    public int run(ResultSetMetaData meta, int index, DBResourceImpl resource) throws Exception {
        // Codes 1, 12 and -2 are CHAR, VARCHAR and BINARY; for these the display size is used as
        // the precision.
        switch (meta.getColumnType(index)) {
            case 1:
            case 12: {
                return meta.getColumnDisplaySize(index);
            }
            case -2:{
                return meta.getColumnDisplaySize(index);
            }
            default:
                return super.run(meta, index, resource);
        }
    }
}
