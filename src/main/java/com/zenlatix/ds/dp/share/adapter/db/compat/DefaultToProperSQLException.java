/*
 * Wraps a SQLException in a new one whose message is prefixed with the SQL state and error code,
 * keeping state, code and the original exception as cause.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;

import java.sql.Connection;
import java.sql.SQLException;

public class DefaultToProperSQLException implements Actions.ToProperSQLException {

	@Override
	public SQLException run(SQLException exception, ActionHolder holder, ResourceConfiguration conf , Connection con) throws Exception {
		Assert.notNull(exception, "SQLException");

		StringBuilder msg = new StringBuilder();

		if (exception.getSQLState() != null) {
			msg.append("[SQL_STATE=").append(exception.getSQLState()).append("]");
		}

		if (exception.getErrorCode() != 0) {
			msg.append("[ERROR_CODE=").append(exception.getErrorCode()).append("]");
		}

		if (exception.getMessage() != null) {
			msg.append(" ").append(exception.getMessage());
		}

		// Example: state 42000, code 942 and message no table give
		// [SQL_STATE=42000][ERROR_CODE=942] no table; a zero code or null state is left out of the
		// prefix.
		SQLException e = new SQLException(msg.toString(), exception.getSQLState(), exception.getErrorCode());
		e.initCause(exception);

		return e;
	}

}
