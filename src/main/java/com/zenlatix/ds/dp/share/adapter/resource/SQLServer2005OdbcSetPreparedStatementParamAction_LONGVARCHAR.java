/*
 * Binds a String parameter with the LONGVARCHAR type code, or binds SQL NULL with the caller's
 * jdbcType when the value is null. Returns null instead of an executed-value record.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

public class SQLServer2005OdbcSetPreparedStatementParamAction_LONGVARCHAR extends
		DefaultSetPreparedStatementParamAction.LONGVARCHAR {
	
  public DBExecutedValue run(PreparedStatement ps, int col, int idx, int jdbcType,
      Object value, DBResourceImpl resource) throws Exception {
	  // The cast comes before the null test; null casts without error, but a non-String value
	  // throws ClassCastException.
	  String previousValue = (String) value;
	  if (previousValue == null) {
		  // The NULL uses the caller's jdbcType, not LONGVARCHAR.
		  ps.setNull(idx, jdbcType);
	  } else {
		  ps.setObject(idx, previousValue, Types.LONGVARCHAR);
	  }

	  return null;
  }

}
