/*
 * Builds a query whose always-false condition returns columns but no rows.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class DefaultGetTableStructureQueryAction implements Actions.GetTableStructureQuery {

	@Override
	public String run(String tableName) throws Exception {
		// Example: EMP gives SELECT * FROM EMP WHERE 0 > 1; the name is inserted as given,
		// unquoted.
		return "SELECT * FROM " + tableName + " WHERE 0 > 1";
	}

}
