/*
 * Builds a query selecting all columns of the given table by appending its name as is.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.dp.share.adapter.db.compat.Actions;

public class Drsum22GetTableStructureQueryAction implements Actions.GetTableStructureQuery {

	public String run(String tableName) throws Exception {
		return "SELECT * FROM "+tableName;
	}

}
