/*
 * Returns the table name unchanged; no case conversion is applied.
 */
package com.zenlatix.ds.dp.share.adapter.db.compat;

public class DefaultUppercaseTableNameIfNecessaryAction implements Actions.UppercaseTableNameIfNecessaryAction {

	@Override
	public String run(String tableName) throws Exception {
		return tableName;
	}

}
