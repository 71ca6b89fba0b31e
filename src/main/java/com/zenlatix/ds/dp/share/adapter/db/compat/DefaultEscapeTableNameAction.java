package com.zenlatix.ds.dp.share.adapter.db.compat;

/**
 * 
 * Default implementation that returns the table name unchanged.
 *
 */
public class DefaultEscapeTableNameAction implements Actions.EscapeTableNameAction {

	/**
	 * The name is returned exactly as given, even when it is null.
	 */
	@Override
	public String run(String tableName) {
		return tableName;
	}

}
