/*
 * Binds a short binary parameter. A null value becomes an SQL NULL using the caller's type code.
 * Otherwise the byte array is passed with VARBINARY as the target type, and no executed value is
 * returned.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

//VARBINARY
//BLOB, IMAGE 오라클에서 BLOB, 그 외의 Long Binary, Binary류의 값들..
public class SQLServer2008OdbcSetPreparedStatementParamAction_VARBINARY extends DefaultSetPreparedStatementParamAction.VARBINARY {
	public DBExecutedValue run(PreparedStatement ps, int rowid, int index, int type, Object data, DBResourceImpl resource) throws Exception {
        
        if(data == null) {
            ps.setNull(index, type);
        } else {
        	// Anything other than a byte array fails here with ClassCastException.
        	byte[] v = (byte[])data;
        	ps.setObject(index, v, Types.VARBINARY);
        }
		return null;
	}
}
