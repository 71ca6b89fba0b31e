/*
 * Binds a parameter for long text columns. A null value becomes an SQL NULL using the caller's
 * type code. Otherwise the string is passed with LONGVARCHAR as the target type, and the method
 * returns null in both cases.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

//LONGVARCHAR
//CLOB, TEXT 오라클에서 CLOB, 그 외의 Long chanracter, Character류의 값들..
public class SQLServer2008OdbcSetPreparedStatementParamAction_LONGVARCHAR extends DefaultSetPreparedStatementParamAction.LONGVARCHAR {
    public DBExecutedValue run(PreparedStatement ps, int rowid, int index, int type, Object data, DBResourceImpl resource) throws Exception {
        
        if(data == null) {
            ps.setNull(index, type);
        } else {
            // A value that is not a String throws ClassCastException here rather than being
            // converted.
            String str = (String)data;
            ps.setObject(index, str, Types.LONGVARCHAR);
        }
		return null;
	}
}
