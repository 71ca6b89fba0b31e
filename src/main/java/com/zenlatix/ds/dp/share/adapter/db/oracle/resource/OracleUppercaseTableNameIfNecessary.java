/*
 * Leaves table names as given: run returns the name exactly as passed, letter case unchanged, and
 * null yields null.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.dp.share.adapter.db.resource.DefaultUppercaseTableNameIfNecessaryAction;

public class OracleUppercaseTableNameIfNecessary extends DefaultUppercaseTableNameIfNecessaryAction {

	@Override
	public String run(String tableName) throws Exception {
		if(tableName == null) return null;
		return tableName;
	}
}
