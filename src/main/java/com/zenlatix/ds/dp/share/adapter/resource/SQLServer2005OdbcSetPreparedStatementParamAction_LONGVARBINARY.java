/*
 * Binds a byte array parameter with the LONGVARBINARY type code. A null value is bound as SQL NULL
 * using the caller's jdbcType. run returns null instead of an executed-value record.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;
import java.sql.Types;

public class SQLServer2005OdbcSetPreparedStatementParamAction_LONGVARBINARY extends
		DefaultSetPreparedStatementParamAction.LONGVARBINARY {
	
	  public DBExecutedValue run(PreparedStatement ps, int col, int idx, int jdbcType,
	      Object value, DBResourceImpl resource) throws Exception {
		  if (value == null) {
			  // On null, jdbcType is used rather than LONGVARBINARY, so the NULL carries whatever
			  // type the caller asked for.
			  ps.setNull(idx, jdbcType);
		  } else {
			  // A non-null value must be a byte array; anything else throws ClassCastException
			  // before binding.
			  byte[] previousValue = (byte[]) value;
			  ps.setObject(idx, previousValue, Types.LONGVARBINARY);
		  }

		  return null;
	  }

}
