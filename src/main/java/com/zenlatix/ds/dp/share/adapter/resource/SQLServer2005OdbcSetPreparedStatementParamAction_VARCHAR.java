/*
 * Binds a String parameter with the VARCHAR type code, or binds SQL NULL under the caller's
 * jdbcType for a null value. run returns null instead of an executed-value record.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

public class SQLServer2005OdbcSetPreparedStatementParamAction_VARCHAR extends
		DefaultSetPreparedStatementParamAction.VARCHAR {
	
  public DBExecutedValue run(PreparedStatement ps, int col, int idx, int jdbcType,
      Object value, DBResourceImpl resource) throws Exception {
	  
	  // The cast runs before the null test; a non-String value throws ClassCastException even
	  // though only the null check needs value.
	  String previousValue = (String) value;
	  if (value == null) {
		  ps.setNull(idx, jdbcType);
	  } else {
		  ps.setObject(idx, previousValue, Types.VARCHAR);
	  }
	 
	  return null;
  }

}
