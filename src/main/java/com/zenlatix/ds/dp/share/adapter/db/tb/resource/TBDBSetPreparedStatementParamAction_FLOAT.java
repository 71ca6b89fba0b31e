/*
 * Binds a FLOAT parameter. For MySQL it calls setFloat, or setNull when the value is null, and
 * returns null. Every other product is handed to the parent FLOAT handling.
 */
package com.zenlatix.ds.dp.share.adapter.db.tb.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DBResourceImpl;
import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultSetPreparedStatementParamAction;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBExecutedValue;

import java.sql.PreparedStatement;

public class TBDBSetPreparedStatementParamAction_FLOAT extends DefaultSetPreparedStatementParamAction.FLOAT {

	@Override
	public DBExecutedValue run(PreparedStatement statement, int rowID, int index, int jdbcType, Object value,
			DBResourceImpl resource) throws Exception {
		// The product comes from the resource's connection on each call, not from the statement.
		DBProduct product = DBProduct.of(resource.getConnection().getDatabaseType());

		switch (product) {

		case MYSQL:
			/** "float" type */
			if (value != null) {
				// The value must be a Float here; any other Number type throws ClassCastException
				// when unboxed.
				float floatValue = (Float) value;
				statement.setFloat(index, floatValue);
			} else {
				statement.setNull(index, jdbcType);
			}
			return null;

		default:
			return super.run(statement, rowID, index, jdbcType, value, resource);
		}
	}

}
