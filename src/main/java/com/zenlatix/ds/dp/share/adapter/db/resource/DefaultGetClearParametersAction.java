/*
 * Clears the bound parameter values of a PreparedStatement so it can be reused with new ones; a
 * null statement fails the assertion before any JDBC call.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource;

import com.zenlatix.ds.common.fw.Assert;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DefaultGetClearParametersAction implements Actions.GetClearParameters {
	public DefaultGetClearParametersAction() {
		super();
	}

	@Override
	public void run(PreparedStatement statement) throws SQLException {
		Assert.notNull(statement, "PreparedStatement");
		statement.clearParameters();
	}

}
