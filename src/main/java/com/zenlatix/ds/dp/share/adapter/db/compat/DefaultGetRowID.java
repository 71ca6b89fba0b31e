/*
 * Uses the cursor's current row number, as text, for the row ID; JDBC getRow gives 0 when there is
 * no current row.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

import java.sql.Connection;
import java.sql.ResultSet;

public class DefaultGetRowID implements Actions.GetRowID {

	@Override
	public String run(ResultSet result, ActionHolder holder, Connection con)
			throws Exception {
		return String.valueOf(result.getRow());
	}

}
