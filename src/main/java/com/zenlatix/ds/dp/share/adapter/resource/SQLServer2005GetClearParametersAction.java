/*
 * Overrides the default parameter-clearing step with an empty one, so run leaves the statement's
 * bound parameters exactly as they were.
 */
package com.zenlatix.ds.dp.share.adapter.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultGetClearParametersAction;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SQLServer2005GetClearParametersAction extends DefaultGetClearParametersAction {
	public void run(PreparedStatement preparedStatement) throws SQLException {
	}
}
