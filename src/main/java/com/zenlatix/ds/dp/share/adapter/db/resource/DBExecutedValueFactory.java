/*
 * Public way to build DBExecutedValue records, because their implementation class is
 * package-private.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

public class DBExecutedValueFactory {
	
	public static DBExecutedValue create(int rowID, int col, int jdbcType, Object value){
		return new DBExecutedValueImpl(rowID,col,jdbcType,value);
	}
}
