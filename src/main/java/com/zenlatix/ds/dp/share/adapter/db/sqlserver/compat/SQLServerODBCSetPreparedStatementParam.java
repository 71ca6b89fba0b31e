/*
 * Binds parameters for the SQL Server ODBC driver by overriding three setters of the default
 * binder. Big integers and FLOAT values go through BigDecimal, REAL values go through float, and
 * strings are cut to 4000 characters.
 */
package com.zenlatix.ds.dp.share.adapter.db.sqlserver.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.compat.DefaultSetPreparedStatementParam;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Types;

/**
 * SQLServer의 ODBC driver를 이용할 때의 parameter 설정.
 */
public final class SQLServerODBCSetPreparedStatementParam extends DefaultSetPreparedStatementParam {
    
    protected void setBigint(PreparedStatement statement, long row, int index,
            int type, String name, String value) throws Exception {
        statement.setBigDecimal(index, new BigDecimal(DBAdapterUtility
                .toNumberString(value)));
    }
    
    protected void setFloat(PreparedStatement statement, long row, int index,
            int type, String name, String value) throws Exception {
        // Only the REAL and FLOAT codes bind anything; any other type code leaves the parameter
        // unset. A REAL value "1.5" is bound as 1.5f.
        if(type == Types.REAL){
            statement.setFloat(index, new BigDecimal(DBAdapterUtility
                    .toNumberString(value)).floatValue());
        } else if(type == Types.FLOAT){
            statement.setBigDecimal(index, new BigDecimal(DBAdapterUtility
                    .toNumberString(value)));
        }
    }
    
    
	protected void setString(PreparedStatement statement, int index, String value) throws Exception {
		// A 4500-character string is bound as its first 4000 characters, and a null value fails on
		// length().
		if(value.length() > 4000) {
			value = value.substring(0, 4000);
		}
		statement.setString(index, value);
	}
    
}
