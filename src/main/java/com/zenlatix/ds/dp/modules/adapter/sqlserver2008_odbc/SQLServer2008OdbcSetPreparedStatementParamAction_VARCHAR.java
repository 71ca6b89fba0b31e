/*
 * Binds string parameters and picks the path by length. Strings of at most 253 characters are
 * bound directly as VARCHAR. Longer strings and null both go to the parent's VARCHAR binding.
 */
package com.zenlatix.ds.dp.modules.adapter.sqlserver2008_odbc;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

//VARCHAR
//CLOB, TEXT 오라클에서 CLOB, 그 외의 Long chanracter, Character류의 값들..
public class SQLServer2008OdbcSetPreparedStatementParamAction_VARCHAR extends DefaultSetPreparedStatementParamAction.VARCHAR {
    public DBExecutedValue run(PreparedStatement ps, int rowid, int index, int type, Object data, DBResourceImpl resource) throws Exception {
    	if(data != null){
            String str = (String)data;
	        // For example, a 253-character string is bound here as VARCHAR, while a 254-character
	        // one goes to the parent, whose result is returned.
	        if(str.length() > 253){
	        	// CLOB 처리.
	            return super.run(ps, rowid, index, type, data, resource);
	        }else{
	            ps.setObject(index, str, Types.VARCHAR);
	        }
    	}else{
            // CLOB
    		return super.run(ps, rowid, index, type, data, resource);
    	}
		return null;
	}
}
